/*
 * Supplies the Dstrct element name that AdrTag matches; the BasicTag result becomes Address.state.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class DstrctTag : BasicTag() {
    override val tag = "Dstrct"
}
