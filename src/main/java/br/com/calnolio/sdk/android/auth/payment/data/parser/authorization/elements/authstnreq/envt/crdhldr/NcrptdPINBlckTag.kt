/*
 * Writes the NcrptdPINBlck element, first the content type through CnttTpTag with no data, then
 * the envelope through EnvlpdDataTag with the full ApiEncryptionData.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import org.xmlpull.v1.XmlSerializer

class NcrptdPINBlckTag(
    private val cnttTpTag: CnttTpTag = CnttTpTag(),
    private val envlpdDataTag: EnvlpdDataTag = EnvlpdDataTag()
) : AbstractTag<ApiEncryptionData>() {
    override fun serialize(xml: XmlSerializer, data: ApiEncryptionData?) {
        xml.openAndCloseTag(TAG) {
            cnttTpTag.serialize(xml = xml)
            // The content type filtering happens inside EnvlpdDataTag, so this tag passes data on
            // unchanged, even when it is null.
            envlpdDataTag.serialize(xml = xml, data)
        }
    }

    companion object {
        private const val TAG = "NcrptdPINBlck"
    }
}
