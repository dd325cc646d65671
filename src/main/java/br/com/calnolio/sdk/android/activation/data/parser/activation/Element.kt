/*
 * Contract for an XML element that reads a value from a pull parser or writes one to a serializer.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

internal interface Element<DataType> {

    fun deserialize(xml: XmlPullParser): DataType?

    fun serialize(xml: XmlSerializer, data: DataType? = null)

    fun deserialize(xml: XmlPullParser, data: DataType?)

}
