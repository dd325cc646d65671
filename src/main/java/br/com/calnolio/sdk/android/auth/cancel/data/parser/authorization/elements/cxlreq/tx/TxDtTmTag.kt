/*
 * Supplies the element name "TxDtTm" for serialization handled by BasicTag.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.BasicTag

class TxDtTmTag : BasicTag() {
    override val tag = "TxDtTm"
}
