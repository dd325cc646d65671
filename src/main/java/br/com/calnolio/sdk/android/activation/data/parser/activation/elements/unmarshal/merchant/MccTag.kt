/*
 * Binds BasicTag parsing to the Mcc element, which MrchntParamsTag stores as mcc.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class MccTag : BasicTag() {
    override val tag = "Mcc"
}
