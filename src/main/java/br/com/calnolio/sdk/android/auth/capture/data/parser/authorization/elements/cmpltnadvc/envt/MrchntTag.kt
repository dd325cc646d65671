/*
 * Writes Mrchnt containing a nested Id element, and leaves the merchant's id value to IdTag.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.envt

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiMerchantInfo
import org.xmlpull.v1.XmlSerializer

/**
 * Classe responsavel por serializar o xml de Capture:
 *     <Mrchnt>
 *         <Id>...</Id>
 *     </Mrchnt>
 *
 */
class MrchntTag(private val idTag: IdTag = IdTag()) :
    AbstractTag<ApiMerchantInfo>() {

    override fun serialize(
        xml: XmlSerializer,
        info: ApiMerchantInfo?
    ) {
        xml.openAndCloseTag(TAG_MRCHNT) {
            // The Id element is opened here, around IdTag's output. When info is null, a null id
            // is passed on, while Mrchnt and Id are still both written.
            xml.openAndCloseTag(TAG_ID) {
                idTag.serialize(xml, info?.id)
            }
        }
    }

    internal companion object {
        private const val TAG_MRCHNT = "Mrchnt"
        private const val TAG_ID = "Id"
    }
}
