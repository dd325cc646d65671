/*
 * Names the SaleRefId element; writing its value is left to BasicTag.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class SaleRefIdTag : BasicTag() {
    override val tag = "SaleRefId"
}
