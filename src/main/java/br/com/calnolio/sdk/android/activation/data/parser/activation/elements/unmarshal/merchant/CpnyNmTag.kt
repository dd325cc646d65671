/*
 * Binds BasicTag parsing to the CpnyNm element, which MrchntParamsTag stores as the merchant name.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class CpnyNmTag : BasicTag() {
    override val tag = "CpnyNm"
}
