/*
 * Writes the TxCaptr element with the capture flag as text.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class TxCaptrTag : AbstractTag<Boolean?>() {

    companion object {
        private const val TAG = "TxCaptr"
    }

    override fun serialize(xml: XmlSerializer, data: Boolean?) {
        doSerialize(xml, TAG, isToCapture(data))
    }

    /**
     * A null flag defaults to capture: false gives "false", null gives "true".
     */
    private fun isToCapture(isToCapture: Boolean?) = isToCapture?.toString() ?: "true"
}
