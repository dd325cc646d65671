/*
 * Helpers that write a tag's content between matching start and end tags on an XmlSerializer, with
 * no namespace.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

import br.com.calnolio.sdk.android.auth.cancel.data.parser.Element

import org.xmlpull.v1.XmlSerializer

abstract class AbstractTag<DataType> : Element<DataType> {

    fun doSerialize(xml: XmlSerializer, tag: String, s: String?) {
        openAndCloseTag(xml, tag) {
            // A null value still writes an empty element, and any text is trimmed first.
            xml.text(s?.trim() ?: "")
        }
    }

    fun openAndCloseTag(xml: XmlSerializer, tag: String, block: () -> Unit) {
        xml.startTag("", tag)
        block()
        xml.endTag("", tag)
    }

    @JvmName("openAndCloseTagOn")
    fun XmlSerializer.openAndCloseTag(tag: String, block: () -> Unit) = openAndCloseTag(this, tag, block)
}
