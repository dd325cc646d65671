/*
 * Writes a PrtcolVrsn element that always holds 2.0.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.elements

import org.xmlpull.v1.XmlSerializer

class PrtcolVrsnTag : BasicTag() {

    private companion object {
        const val VERSION = "2.0"
    }

    override val tag: String = "PrtcolVrsn"

    /**
     * Ignores the passed data so callers cannot change the version; HdrTag passes none.
     */
    override fun serialize(xml: XmlSerializer, data: String?) {
        super.serialize(xml, VERSION)
    }

}
