/*
 * Reads a Cntt element and writes what it finds into a Merchant supplied by the caller instead of
 * returning a new one. MrchntParams children go to MrchntParamsTag, TermnlParams children go to
 * TermnlParamsTag, and everything else is skipped.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.MrchntParamsTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import org.xmlpull.v1.XmlPullParser

class ResponseCnttTag(
    private val mrchntParamsTag: MrchntParamsTag = MrchntParamsTag(),
    private val termnlParamsTag: TermnlParamsTag = TermnlParamsTag()
) : AbstractTag<Merchant>() {
    override val tag = "Cntt"

    override fun deserialize(xml: XmlPullParser, merchant: Merchant?) {
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    mrchntParamsTag.tag -> {
                        mrchntParamsTag.deserialize(xml)?.also {
                            // Seven fields are copied one by one from the parsed merchant.
                            // availableBrands is not among them, so MrchntParams and TermnlParams
                            // may come in either order without overwriting each other. When
                            // merchant is null, the parsed values are discarded.
                            merchant?.taxIdentification = it.taxIdentification
                            merchant?.addressInfo = it.addressInfo
                            merchant?.merchantId = it.merchantId
                            merchant?.name = it.name
                            merchant?.mcc = it.mcc
                            merchant?.contact = it.contact
                            merchant?.affiliationKey = it.affiliationKey
                        }
                    }
                    termnlParamsTag.tag -> {
                        termnlParamsTag.deserialize(xml)?.also {
                            // A repeated TermnlParams replaces the earlier brand list.
                            merchant?.availableBrands = it
                        }
                    }
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
    }
}
