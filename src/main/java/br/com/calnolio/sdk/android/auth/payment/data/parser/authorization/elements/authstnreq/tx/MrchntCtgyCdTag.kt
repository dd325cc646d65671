/*
 * Writes an MrchntCtgyCd element holding the given string.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class MrchntCtgyCdTag : AbstractTag<String?>() {

    override fun serialize(xml: XmlSerializer, data: String?) {
        // A null code writes nothing, so the element is omitted entirely rather than written
        // empty.
        data?.also {
            doSerialize(xml, TAG, it)
        }
    }

    companion object {
        private const val TAG = "MrchntCtgyCd"
    }
}
