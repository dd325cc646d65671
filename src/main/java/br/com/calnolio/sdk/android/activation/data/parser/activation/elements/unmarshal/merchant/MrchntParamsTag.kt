/*
 * Builds a Merchant from a MrchntParams element by reading its children one at a time and routing
 * each by name to the matching tag parser. Results are written into a single Merchant created up
 * front, so child order does not matter. A child that appears twice overwrites the earlier value
 * when it yields one. Unknown children go to a SkippingTag, and fields whose element is absent
 * keep whatever Merchant() sets by default.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address.AdrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact.CntctTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentification
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.TaxIdentificationType
import org.xmlpull.v1.XmlPullParser

class MrchntParamsTag(
        private val sakTag: SakTag = SakTag(),
        private val adrTag: AdrTag = AdrTag(),
        private val cpnyNmTag: CpnyNmTag = CpnyNmTag(),
        private val idCdTag: IdCdTag = IdCdTag(),
        private val mccTag: MccTag = MccTag(),
        private val cntctTag: CntctTag = CntctTag(),
        private val akTag: AkTag = AkTag()) : AbstractTag<Merchant>() {
    override val tag = "MrchntParams"

    override fun deserialize(xml: XmlPullParser): Merchant {
        val merchant = Merchant()

        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    sakTag.tag -> sakTag.deserialize(xml)?.let { merchant.merchantId = it }
                    adrTag.tag -> adrTag.deserialize(xml)?.let { merchant.addressInfo = it }
                    cpnyNmTag.tag -> cpnyNmTag.deserialize(xml)?.let { merchant.name = it }
                    idCdTag.tag -> idCdTag.deserialize(xml)?.let { value ->
                        merchant.taxIdentification = if (value.contains('/')) {
                            TaxIdentification(TaxIdentificationType.CNPJ, value)
                        } else {
                            TaxIdentification(TaxIdentificationType.CPF, value)
                        }
                    }
                    mccTag.tag -> mccTag.deserialize(xml)?.let { merchant.mcc = it }
                    // Unlike the other fields, this is assigned without a null check, so the
                    // result always replaces any earlier contact.
                    cntctTag.tag -> merchant.contact = cntctTag.deserialize(xml)
                    akTag.tag -> akTag.deserialize(xml)?.let { merchant.affiliationKey = it }
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return merchant
    }
}
