/*
 * Writes the Ccy element, holding a currency string, inside TxDtls.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.BasicTag

class CcyTag : BasicTag() {
    override val tag: String = "Ccy"
}
