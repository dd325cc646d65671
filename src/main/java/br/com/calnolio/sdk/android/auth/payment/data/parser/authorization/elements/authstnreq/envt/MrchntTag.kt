/*
 * Writes the merchant identification as an Id element nested inside Mrchnt, holding an optional
 * short name followed by the id. A null merchant info still produces both wrappers, and the null
 * values are passed on to the child serializers.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.ShrtNmTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo
import org.xmlpull.v1.XmlSerializer

class MrchntTag(
    private val shrtNmTag: ShrtNmTag = ShrtNmTag(),
    private val idTag: IdTag = IdTag()
) : AbstractTag<ApiMerchantInfo>() {

    companion object {
        private const val TAG_MRCHNT = "Mrchnt"
        private const val TAG_ID = "Id"
    }

    override fun serialize(xml: XmlSerializer, info: ApiMerchantInfo?) {
        xml.openAndCloseTag(TAG_MRCHNT) {
            xml.openAndCloseTag(TAG_ID) {
                configureMerchantShortName(xml, info?.shortName)
                idTag.serialize(xml, info?.id)
            }
        }
    }

    /**
     * Skips the short name when it is null, empty or only whitespace, so "  " writes nothing and
     * ShrtNmTag is called only with real text.
     */
    private fun configureMerchantShortName(xml: XmlSerializer, shortName: String?) {
        if (shortName != null && shortName.isNotBlank()) {
            shrtNmTag.serialize(xml, shortName)
        }
    }
}
