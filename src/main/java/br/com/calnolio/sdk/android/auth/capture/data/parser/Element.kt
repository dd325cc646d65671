/*
 * Contract for writing an optional value as XML through an XmlSerializer.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser

import org.xmlpull.v1.XmlSerializer

interface Element<DataType> {
    fun serialize(xml: XmlSerializer, data: DataType? = null)
}
