/*
 * Writes a Ccy element holding the given string trimmed, or empty text for null.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx.txdtls

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.BasicTag

class CcyTag : BasicTag() {

    override val tag: String = "Ccy"
}
