/*
 * Writes a PrtcolVrsn element whose text is always the VERSION constant.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

import org.xmlpull.v1.XmlSerializer

class PrtcolVrsnTag : BasicTag() {
    /**
     * Ignores the argument.
     */
    override fun serialize(xml: XmlSerializer, str: String?) {
        super.serialize(xml, VERSION)
    }

    override val tag = "PrtcolVrsn"

    companion object {
        private const val VERSION = "2.0"
    }
}
