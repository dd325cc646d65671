/*
 * Names the AuthntcnMtd element, filled by AuthntcnTag with the card's authentication mode value.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class AuthntcnMtdTag : BasicTag() {
    override val tag = "AuthntcnMtd"
}
