/*
 * Writes a TxCaptr element holding a capture flag as text.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class TxCaptrTag : AbstractTag<Boolean?>() {

    /**
     * Null defaults to capturing: null and true both give "true", and false gives "false".
     */
    private fun isToCapture(value: Boolean?): String {
        return value?.toString() ?: "true"
    }

    override fun serialize(xml: XmlSerializer, data: Boolean?) {
        doSerialize(xml, TAG, isToCapture(data))
    }

    companion object {
        private const val TAG = "TxCaptr"
    }
}
