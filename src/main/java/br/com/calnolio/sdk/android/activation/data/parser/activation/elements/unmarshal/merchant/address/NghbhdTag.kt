/*
 * Supplies the Nghbhd element name that AdrTag matches; the BasicTag result becomes
 * Address.neighborhood.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class NghbhdTag : BasicTag() {
    override val tag = "Nghbhd"
}
