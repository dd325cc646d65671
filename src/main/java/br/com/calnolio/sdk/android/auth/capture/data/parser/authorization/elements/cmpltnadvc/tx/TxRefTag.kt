/*
 * Names the TxRef element, which carries the generated transaction reference.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.BasicTag

class TxRefTag : BasicTag() {
    override val tag: String = "TxRef"
}
