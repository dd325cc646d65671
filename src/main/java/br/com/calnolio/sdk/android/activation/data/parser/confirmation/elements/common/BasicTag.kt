/*
 * Serves as the base for tags whose content is plain text: deserialize returns the element's text
 * or null, and serialize writes trimmed text, both under the subclass's tag name.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

abstract class BasicTag : AbstractTag<String>() {

    override fun deserialize(xml: XmlPullParser): String? {
        return doDeserialize(
                xml = xml,
                tag = tag
        )
    }

    override fun serialize(
            xml: XmlSerializer,
            data: String?
    ) {
        doSerialize(
                xml = xml,
                tag = tag,
                data = data
        )
    }
}
