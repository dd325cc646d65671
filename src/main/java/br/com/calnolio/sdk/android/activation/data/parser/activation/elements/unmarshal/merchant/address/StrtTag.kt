/*
 * Supplies the Strt element name that AdrTag matches; the BasicTag result becomes Address.street.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class StrtTag : BasicTag() {
    override val tag = "Strt"
}
