/*
 * Binds BasicTag parsing to the Ak element; MrchntParamsTag stores its value as affiliationKey.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class AkTag : BasicTag() {
    override val tag = "Ak"
}
