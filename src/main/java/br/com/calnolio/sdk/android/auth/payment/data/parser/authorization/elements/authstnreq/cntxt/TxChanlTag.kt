/*
 * Only names the TxChanl element; BasicTag does the writing.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class TxChanlTag : BasicTag() {
    override val tag: String
        get() = "TxChanl"
}
