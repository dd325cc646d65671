/*
 * Binds BasicTag parsing to the Sak element, which MrchntParamsTag stores as merchantId.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class SakTag : BasicTag() {
    override val tag = "Sak"
}
