/*
 * Writes a TtlAmt element with the given amount string trimmed; null gives an empty element.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx.txdtls

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.BasicTag

class TtlAmtTag : BasicTag() {

    override val tag: String = "TtlAmt"
}
