/*
 * Names the TrckVal element for a track string, whose clearTagData hands back its input unchanged.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class TrckValTag : BasicTag() {
    override val tag = "TrckVal"

    override fun clearTagData(data: String?) = data
}
