/*
 * Supplies the element name "TxRef" for serialization handled by BasicTag.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.BasicTag

class TxRefTag : BasicTag() {
    override val tag = "TxRef"
}
