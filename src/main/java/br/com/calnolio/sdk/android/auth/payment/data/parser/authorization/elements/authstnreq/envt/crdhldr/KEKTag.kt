/*
 * Writes the KEK element from ApiEncryptionData by emitting keyDerivationId through KEKIdTag and
 * then encryptedKey through NcrptdKeyTag, so the call order fixes the child element order.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import org.xmlpull.v1.XmlSerializer

class KEKTag(
    private val kekIdTag: KEKIdTag = KEKIdTag(),
    private val ncrptdKey: NcrptdKeyTag = NcrptdKeyTag()
) : AbstractTag<ApiEncryptionData>() {

    override fun serialize(xml: XmlSerializer, data: ApiEncryptionData?) {
        xml.openAndCloseTag(TAG) {
            // A null data object passes null to both children.
            kekIdTag.serialize(xml = xml, data = data?.keyDerivationId)
            ncrptdKey.serialize(xml, data?.encryptedKey)
        }
    }

    companion object {
        private const val TAG = "KEK"
    }
}
