/*
 * Writes a RegdIdr element from a single string through doSerialize.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class RegdIdrTag : AbstractTag<String>() {

    override fun serialize(xml: XmlSerializer, s: String?) {
        // A null value skips the doSerialize call, so this tag then writes nothing for RegdIdr.
        s?.let {
            xml.doSerialize(TAG, it)
        }
    }

    companion object {
        private const val TAG = "RegdIdr"
    }
}
