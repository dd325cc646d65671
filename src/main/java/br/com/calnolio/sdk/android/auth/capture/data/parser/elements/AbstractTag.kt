/*
 * Base for element writers: wraps a body between matching start and end tags in the empty
 * namespace.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.elements

import br.com.calnolio.sdk.android.auth.capture.data.parser.Element

import org.xmlpull.v1.XmlSerializer

abstract class AbstractTag<DataType>: Element<DataType> {

    /**
     * Null data yields an empty element; " 10.00 " is written as 10.00.
     */
    fun doSerialize(xml: XmlSerializer, tag: String, data: String?) {
        openAndCloseTag(xml, tag) {
            xml.text(data?.trim() ?: "")
        }
    }

    fun openAndCloseTag(xml: XmlSerializer, tag: String, block: () -> Unit) {
        xml.startTag("", tag)
        block.invoke()
        xml.endTag("", tag)
    }

    /**
     * Needed since this extension compiles to the member's exact JVM signature.
     */
    @JvmName("openAndCloseTagOn")
    fun XmlSerializer.openAndCloseTag(tag: String, block: () -> Unit) = openAndCloseTag(this, tag, block)
}
