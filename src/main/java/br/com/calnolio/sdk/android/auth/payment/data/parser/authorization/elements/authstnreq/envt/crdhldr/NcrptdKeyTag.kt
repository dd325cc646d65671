/*
 * BasicTag writer named NcrptdKey, used by KEKTag to emit the encrypted key.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class NcrptdKeyTag : BasicTag() {

    override val tag: String = "NcrptdKey"
}
