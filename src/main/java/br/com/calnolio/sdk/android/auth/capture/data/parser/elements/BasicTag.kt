/*
 * Writes one text-only element named by the subclass's tag, using the shared trimming helper.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.elements

import org.xmlpull.v1.XmlSerializer

abstract class BasicTag : AbstractTag<String>() {

    abstract val tag: String

    override fun serialize(xml: XmlSerializer, data: String?) {
        doSerialize(xml, tag, data)
    }
}
