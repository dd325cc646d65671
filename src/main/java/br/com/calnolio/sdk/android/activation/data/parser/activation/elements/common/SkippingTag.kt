/*
 * Reads past an element and everything nested in it, using a new skipper for each child tag, and
 * cannot write.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

class SkippingTag(tagToSkip: String) : AbstractTag<kotlin.Unit>() {

    override val tag = tagToSkip

    override fun deserialize(xml: XmlPullParser): kotlin.Unit =
        xml.readAndPassTag(tag) {
            // Each pass consumes one whole child element, and the loop stops on this tag's end.
            while (!hasEnded(xml)) {
                SkippingTag(xml.name).deserialize(xml)
            }
        }

    override fun serialize(xml: XmlSerializer, data: kotlin.Unit?) =
        throw NotImplementedError()

}
