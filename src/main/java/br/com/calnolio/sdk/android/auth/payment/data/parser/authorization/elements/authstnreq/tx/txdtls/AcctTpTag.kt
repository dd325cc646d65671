/*
 * Element named AcctTp; TxDtlsTag fills it with the transaction type's value.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class AcctTpTag : BasicTag() {

    override val tag: String = "AcctTp"
}
