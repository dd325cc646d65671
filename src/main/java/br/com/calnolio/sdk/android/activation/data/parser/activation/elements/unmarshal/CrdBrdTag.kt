/*
 * Parses one CrdBrd element into a CardBrand. It reads the Id, description and brand-type children
 * through their tag readers and skips any other child element.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BrandTypeTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.DescriptionTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.IdTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.CardBrand
import org.xmlpull.v1.XmlPullParser

class CrdBrdTag(
        private val idTag: IdTag = IdTag(),
        private val descriptionTag: DescriptionTag = DescriptionTag(),
        private val brandTypeTag: BrandTypeTag = BrandTypeTag()
) : AbstractTag<CardBrand>() {

    override val tag: String = "CrdBrd"

    override fun deserialize(xml: XmlPullParser): CardBrand? {
        // A field that is absent from the XML, or whose reader returns null, keeps whatever
        // default CardBrand gives it.
        val cardBrand = CardBrand()
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    idTag.tag -> idTag.deserialize(xml)?.let {
                        // The id text is converted to Int, so an Id of 12 becomes id 12. A
                        // repeated Id child overwrites the earlier value.
                        cardBrand.id = it.toInt()
                    }
                    descriptionTag.tag -> descriptionTag.deserialize(xml)?.let {
                        cardBrand.description = it
                    }
                    brandTypeTag.tag -> brandTypeTag.deserialize(xml)?.let {
                        // The brand type is stored as an Int in the same way, so a brand type of 2
                        // sets type to 2.
                        cardBrand.type = it.toInt()
                    }
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
        return cardBrand
    }

}
