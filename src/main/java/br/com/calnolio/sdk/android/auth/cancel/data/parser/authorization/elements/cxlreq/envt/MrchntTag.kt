/*
 * Writes the merchant block as a Mrchnt element containing an Id element, whose content IdTag
 * builds from the merchant's id.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.envt

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import org.xmlpull.v1.XmlSerializer

class MrchntTag(
    private val idTag: IdTag = IdTag()
) : AbstractTag<ApiMerchantInfo>() {

    /**
     * A null info hands IdTag a null id, but openAndCloseTag is still called for both Mrchnt and
     * Id unconditionally, so the wrappers are emitted either way.
     */
    override fun serialize(xml: XmlSerializer, info: ApiMerchantInfo?) {
        with(xml) {
            openAndCloseTag(this, TAG_MRCHNT) {
                openAndCloseTag(this, TAG_ID) {
                    idTag.serialize(this, info?.id)
                }
            }
        }
    }

    companion object {
        private const val TAG_MRCHNT = "Mrchnt"
        private const val TAG_ID = "Id"
    }
}
