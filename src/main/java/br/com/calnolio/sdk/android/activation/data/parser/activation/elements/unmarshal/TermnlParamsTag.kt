/*
 * Reads a TermnlParams element into the list of card brands from its CrdBrdTbl child, handing
 * every other child element to a SkippingTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.CardBrand
import org.xmlpull.v1.XmlPullParser

class TermnlParamsTag(
        private val crdBrdTblTag: CrdBrdTblTag = CrdBrdTblTag()) : AbstractTag<List<CardBrand>>() {
    override val tag = "TermnlParams"

    override fun deserialize(xml: XmlPullParser): List<CardBrand>? {
        // Starts empty, so a missing CrdBrdTbl returns an empty list rather than null; a later
        // non-null table replaces an earlier one.
        var cardBrands: List<CardBrand> = listOf()

        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    crdBrdTblTag.tag -> crdBrdTblTag.deserialize(xml)?.let { cardBrands = it }
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return cardBrands
    }
}
