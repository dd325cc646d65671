/*
 * Only names the CardDataNtryMd element; the writing itself comes from BasicTag.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class CardDataNtryMdTag : BasicTag() {
    override val tag: String
        get() = "CardDataNtryMd"
}
