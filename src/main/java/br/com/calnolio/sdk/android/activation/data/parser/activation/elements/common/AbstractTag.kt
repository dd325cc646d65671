/*
 * Base for element handlers that name their tag and share pull-parser and serializer steps.
 * Subclasses override what they support, and the defaults throw NotImplementedError. doDeserialize
 * and doSerialize handle text-only elements through readAndPassTag and openAndCloseTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

import br.com.calnolio.sdk.android.activation.data.parser.activation.Element
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

abstract class AbstractTag<DataType> : Element<DataType> {

    abstract val tag: String

    override fun deserialize(xml: XmlPullParser): DataType? {
        throw NotImplementedError()
    }

    override fun serialize(xml: XmlSerializer, data: DataType?) {
        throw NotImplementedError()
    }

    fun hasEnded(xml: XmlPullParser) =
        xml.eventType == XmlPullParser.END_TAG &&
        xml.name == tag

    @JvmName("hasEndedAt")
    fun XmlPullParser.hasEnded() = hasEnded(this)

    fun doDeserialize(xml: XmlPullParser, tag: String): String? {
        var data: String? = null
        xml.readAndPassTag(tag) {
            data = it
        }
        return data
    }

    fun doSerialize(xml: XmlSerializer, tag: String, data: String?) {
        xml.openAndCloseTag(tag) {
            // Null data writes empty text, so the element is still emitted, and any text is
            // trimmed.
            xml.text(data?.trim() ?: "")
        }
    }

    /**
     * The parser must sit on this tag's start. Afterwards it sits past the end tag and one
     * following text event. For example, <Id>7</Id>\n<Nm> gives the block "7" and leaves the
     * parser on <Nm>, while <Id/> gives null.
     */
    fun XmlPullParser.readAndPassTag(tag: String, block: (data: String?) -> Unit) {
        check(eventType == XmlPullParser.START_TAG)
        check(name == tag)

        val data = if (next() == XmlPullParser.TEXT) {
            text.also {
                next()
            }
        } else {
            null
        }

        block(data)

        check(eventType == XmlPullParser.END_TAG)
        check(name == tag)

        if (next() == XmlPullParser.TEXT) {
            next()
        }
    }

    fun XmlSerializer.openAndCloseTag(tag: String, block: () -> Unit) {
        startTag("", tag)
        block()
        endTag("", tag)
    }

    override fun deserialize(xml: XmlPullParser, data: DataType?) {
        throw NotImplementedError()
    }

}
