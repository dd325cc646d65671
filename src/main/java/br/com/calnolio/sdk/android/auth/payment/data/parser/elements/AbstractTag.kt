/*
 * Base for tags that write XML through XmlSerializer. It wraps content in start and end tags with
 * an empty namespace and writes trimmed text.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import br.com.calnolio.sdk.android.auth.payment.data.parser.Element
import org.xmlpull.v1.XmlSerializer

abstract class AbstractTag<DataType> : Element<DataType> {

    open fun clearTagData(data: String?): String? = data?.trim()

    fun doSerialize(xml: XmlSerializer, tag: String, str: String?) {
        openAndCloseTag(xml, tag) {
            // Null text becomes an empty string, so the element is still written, only empty.
            xml.text(clearTagData(str) ?: "")
        }
    }

    fun openAndCloseTag(xml: XmlSerializer, tag: String, block: () -> Unit) {
        xml.startTag("", tag)
        block()
        xml.endTag("", tag)
    }

    /**
     * The JvmName is needed because these extensions compile to the same JVM signatures as the
     * member functions above.
     */
    @JvmName("openAndCloseTagOn")
    fun XmlSerializer.openAndCloseTag(tag: String, block: () -> Unit) = openAndCloseTag(this, tag, block)

    @JvmName("doSerializeOn")
    fun XmlSerializer.doSerialize(tag: String, value: String?) = doSerialize(this, tag, value)
}
