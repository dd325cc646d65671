/*
 * Base for text-only elements, where each subclass supplies only the tag name.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

abstract class BasicTag : AbstractTag<String>() {

    override fun deserialize(xml: XmlPullParser) =
        doDeserialize(xml, tag)

    override fun serialize(xml: XmlSerializer, data: String?) {
        doSerialize(xml, tag, data)
    }

}
