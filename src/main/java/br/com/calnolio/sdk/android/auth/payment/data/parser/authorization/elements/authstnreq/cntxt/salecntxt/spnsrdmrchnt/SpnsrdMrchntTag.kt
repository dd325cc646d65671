/*
 * Serializes an ApiSponsoredMerchantInfo under SpnsrdMrchnt. Each of its five string fields goes
 * to the matching single-value tag, and those tag instances come from the constructor defaults.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo
import org.xmlpull.v1.XmlSerializer

class SpnsrdMrchntTag(
    private val cityTag: CityTag = CityTag(),
    private val pstlAdrTag: PstlAdrTag = PstlAdrTag(),
    private val strtNmTag: StrtNmTag = StrtNmTag(),
    private val taxIdNbTag: TaxIdNbTag = TaxIdNbTag(),
    private val regdIdrTag: RegdIdrTag = RegdIdrTag()
) : AbstractTag<ApiSponsoredMerchantInfo>() {

    override fun serialize(xml: XmlSerializer, s: ApiSponsoredMerchantInfo?) {
        // This runs even when s is null, and then every child call below receives null and writes
        // nothing.
        xml.openAndCloseTag(TAG) {
            // The order of these calls fixes the order of the child elements: City, PstlAdr,
            // StrtNm, TaxIdNb, RegdIdr.
            cityTag.serialize(xml, s?.city)
            pstlAdrTag.serialize(xml, s?.postalAddress)
            strtNmTag.serialize(xml, s?.streetName)
            taxIdNbTag.serialize(xml, s?.taxIdentificationNumber)
            regdIdrTag.serialize(xml, s?.registeredIdentifier)
        }
    }

    companion object {
        private const val TAG = "SpnsrdMrchnt"
    }
}
