/*
 * Writes the Rcpt element around a single KEK element, passing the ApiEncryptionData received from
 * EnvlpdDataTag, already filtered by content type and possibly null, straight to KEKTag.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import org.xmlpull.v1.XmlSerializer

class RcptTag(
    private val kekTag: KEKTag = KEKTag()
) : AbstractTag<ApiEncryptionData>() {
    override fun serialize(xml: XmlSerializer, data: ApiEncryptionData?) {
        xml.openAndCloseTag(TAG) {
            kekTag.serialize(xml = xml, data)
        }
    }

    companion object {
        private const val TAG = "Rcpt"
    }
}
