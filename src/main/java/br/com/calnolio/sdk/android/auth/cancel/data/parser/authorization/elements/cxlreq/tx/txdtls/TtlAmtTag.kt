/*
 * Writes the TtlAmt element, which TxDtlsTag fills with the transaction amount.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.BasicTag

class TtlAmtTag : BasicTag() {
    override val tag: String = "TtlAmt"
}
