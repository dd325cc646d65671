/*
 * Names the TrckNb element that holds the track number TrckDataTag passes in.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class TrckNbTag : BasicTag() {
    override val tag = "TrckNb"
}
