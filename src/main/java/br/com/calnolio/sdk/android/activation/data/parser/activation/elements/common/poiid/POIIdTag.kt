/*
 * Reads and writes the POIId element through a Tp child and an Issr child supplied to the
 * constructor. Deserializing sends each element inside POIId, by name, to the matching child tag,
 * and any other name to a new SkippingTag. Serializing writes Tp and then Issr with fixed values,
 * and the dependency argument is never used.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.poiid

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TpTag

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

class POIIdTag(
        private val tpTag: TpTag = TpTag(),
        private val issrTag: IssrTag = IssrTag()
) : AbstractTag<Void>(){

    override val tag: String
        get() = "POIId"

    override fun deserialize(xml: XmlPullParser, dependency: Void?) {
        xml.readAndPassTag(tag) {

            while (!xml.hasEnded()) {
                when {
                    xml.name == tpTag.tag -> tpTag.deserialize(xml)
                    xml.name == issrTag.tag -> issrTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
    }

    /**
     * Output is the same on every call: Tp comes before Issr, and each carries one of the
     * companion constants.
     */
    override fun serialize(xml: XmlSerializer, dependency: Void?) {
        xml.openAndCloseTag(tag) {

            tpTag.serialize(xml, TAG_TP_VALUE)
            issrTag.serialize(xml, TAG_ISSR_VALUE)
        }
    }

    companion object {
        private const val TAG_TP_VALUE = "OPOI"
        private const val TAG_ISSR_VALUE = "TMGT"
    }
}
