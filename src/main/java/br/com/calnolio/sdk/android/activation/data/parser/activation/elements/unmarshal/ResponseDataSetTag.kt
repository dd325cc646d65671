/*
 * Reads a DataSet element by dispatching its children. Id goes to ResponseIdTag, and Cntt goes to
 * ResponseCnttTag together with the caller's Merchant, which that tag fills in. Anything else is
 * skipped.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import org.xmlpull.v1.XmlPullParser

class ResponseDataSetTag(
    private val idTag: ResponseIdTag = ResponseIdTag(),
    private val cnttTag: ResponseCnttTag = ResponseCnttTag()
) : AbstractTag<Merchant>() {
    override val tag: String = "DataSet"

    override fun deserialize(xml: XmlPullParser, merchant: Merchant?) {
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    // The returned value is ignored; this call only moves the parser past the Id
                    // element.
                    idTag.tag -> idTag.deserialize(xml)
                    cnttTag.tag -> cnttTag.deserialize(xml, merchant)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
    }
}
