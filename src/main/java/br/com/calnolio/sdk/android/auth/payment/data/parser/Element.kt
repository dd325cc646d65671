/*
 * Contract for anything that writes its XML into an XmlSerializer, optionally driven by a data
 * value that defaults to null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser

import org.xmlpull.v1.XmlSerializer

interface Element<DataType> {
    fun serialize(xml: XmlSerializer, data: DataType? = null)
}
