/*
 * Base for single-text elements: subclasses supply only the tag name, and serialize hands it to
 * doSerialize.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

import org.xmlpull.v1.XmlSerializer

abstract class BasicTag : AbstractTag<String>() {

    abstract val tag: String

    override fun serialize(xml: XmlSerializer, s: String?) {
        doSerialize(xml, tag, s)
    }
}
