/*
 * Writes the PrtcolVrsn element with the fixed VERSION constant, ignoring whatever string the
 * caller passes in.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

import org.xmlpull.v1.XmlSerializer

class PrtcolVrsnTag : BasicTag() {

    override fun serialize(xml: XmlSerializer, s: String?) {
        super.serialize(xml, VERSION)
    }

    override val tag: String = "PrtcolVrsn"

    companion object {
        private const val VERSION = "2.0"
    }
}
