/*
 * Supplies the RcptTxId element name to a BasicTag, which supplies the serializing.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.BasicTag

class RcptTxIdTag : BasicTag() {
    override val tag: String = "RcptTxId"
}
