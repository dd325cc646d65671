/*
 * Consumes an Id element by passing Tp, Vrsn and Nm children to their tags and skipping any other
 * child, so the parser ends up past the element. None of the values read are kept.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.NmTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.VrsnTag
import org.xmlpull.v1.XmlPullParser

class ResponseIdTag(
    private val tpTag: TpTag = TpTag(),
    private val vrsnTag: VrsnTag = VrsnTag(),
    private val nmTag: NmTag = NmTag()
) : AbstractTag<Nothing>() {

    override val tag: String = "Id"

    /**
     * The Nothing type argument leaves null as the only possible return value, and
     * ResponseDataSetTag ignores it anyway.
     */
    override fun deserialize(xml: XmlPullParser): Nothing? {
        xml.readAndPassTag(tag) {

            while (!xml.hasEnded()) {
                when (xml.name) {
                    tpTag.tag -> tpTag.deserialize(xml)
                    vrsnTag.tag -> vrsnTag.deserialize(xml)
                    nmTag.tag -> nmTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return null
    }
}
