/*
 * Binds BasicTag parsing to the IdCd element; MrchntParamsTag turns its value into a
 * TaxIdentification.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class IdCdTag : BasicTag() {
    override val tag = "IdCd"
}
