/*
 * Serves as the base for XML tag mappers: the three Element methods throw NotImplementedError
 * unless a subclass overrides them, and the helpers below do the real work. Reading expects the
 * parser to sit on this tag's START_TAG and leaves it past the END_TAG plus any following text, so
 * sibling tags can be read in sequence. Writing wraps content in start and end tags with an empty
 * namespace.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.Element
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

abstract class AbstractTag<T> : Element<T> {

    abstract val tag: String

    override fun deserialize(xml: XmlPullParser): T? {
        throw NotImplementedError()
    }

    override fun serialize(
            xml: XmlSerializer,
            data: T?
    ) {
        throw NotImplementedError()
    }

    override fun deserialize(
            xml: XmlPullParser,
            data: T?
    ) {
        throw NotImplementedError()
    }

    fun readAndPassTag(
            xml: XmlPullParser,
            tag: String,
            block: (String?) -> Unit
    ) {
        // Throws IllegalStateException unless the parser is on the expected start tag.
        check(xml.eventType == XmlPullParser.START_TAG)
        check(xml.name == tag)
        var text: String? = null
        if (xml.next() == XmlPullParser.TEXT) {
            text = xml.text
            xml.next()
        }
        block(text)
        check(xml.eventType == XmlPullParser.END_TAG)
        check(xml.name == tag)
        // Skips text after the end tag, such as indentation, so the next reader starts on a tag.
        if (xml.next() == XmlPullParser.TEXT) {
            xml.next()
        }
    }

    fun doDeserialize(
            xml: XmlPullParser,
            tag: String
    ): String? {
        var value: String? = null
        readAndPassTag(
                xml = xml,
                tag = tag,
                block = {
                    value = it
                }
        )
        return value
    }

    fun openAndCloseTag(
            xml: XmlSerializer,
            tag: String,
            block: () -> Unit
    ) {
        xml.startTag("", tag)
        block.invoke()
        xml.endTag("", tag)
    }

    @JvmName("openAndCloseTagOn")
    fun XmlSerializer.openAndCloseTag(tag: String, block: () -> Unit) = openAndCloseTag(this, tag, block)

    fun doSerialize(
            xml: XmlSerializer,
            tag: String,
            data: String?
    ) {
        // Trims the value and writes empty text for null, so the element is always emitted.
        openAndCloseTag(
                xml = xml,
                tag = tag,
                block = {
                    xml.text(data?.trim() ?: "")
                }
        )
    }

    /**
     * True when the parser is on this class's own end tag, used to stop reading children.
     */
    fun hasEnded(xml: XmlPullParser) =
            xml.eventType == XmlPullParser.END_TAG && xml.name == tag
}
