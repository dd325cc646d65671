/*
 * Contract for mapping a value of type T to and from one XML element.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

interface Element<T> {

    fun deserialize(xml: XmlPullParser): T?

    fun deserialize(
            xml: XmlPullParser,
            data: T?
    )

    fun serialize(
            xml: XmlSerializer,
            data: T? = null
    )

}
