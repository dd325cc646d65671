/*
 * Supplies the PAN element name to the serialization shared through BasicTag.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class PanTag : BasicTag() {
    override val tag: String
        get() = "PAN"
}
