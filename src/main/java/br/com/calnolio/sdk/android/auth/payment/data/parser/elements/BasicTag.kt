/*
 * Base for tags that write one element whose text is the trimmed given string.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

abstract class BasicTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, str: String?) {
        doSerialize(xml, tag, str)
    }

    abstract val tag: String
}
