/*
 * Writes the Rsn element, which TxDtlsTag fills with the cancellation reason code.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.BasicTag

class RsnTag : BasicTag() {
    override val tag: String = "Rsn"
}
