/*
 * Turns a CrdBrdTbl element into a list of CardBrand. Inside readAndPassTag it loops over the
 * children until xml.hasEnded(), hands each CrdBrd child to the injected CrdBrdTag and sends any
 * other child to a fresh SkippingTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.CardBrand
import org.xmlpull.v1.XmlPullParser

class CrdBrdTblTag(
    private val crdBrdTag: CrdBrdTag = CrdBrdTag()
) : AbstractTag<List<CardBrand>>() {

    override val tag = "CrdBrdTbl"

    override fun deserialize(xml: XmlPullParser): List<CardBrand>? {
        var list = mutableListOf<CardBrand>()

        xml.readAndPassTag(tag) {

            while (!xml.hasEnded()) {
                when (xml.name) {
                    // A null from crdBrdTag drops that entry, so the list holds only brands that
                    // parsed.
                    crdBrdTag.tag -> crdBrdTag.deserialize(xml)?.let {
                        list.add(it)
                    }

                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return list
    }
}
