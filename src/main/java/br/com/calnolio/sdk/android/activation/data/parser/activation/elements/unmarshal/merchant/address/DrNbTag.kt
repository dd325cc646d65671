/*
 * Supplies the DrNb element name that AdrTag matches; the BasicTag result becomes Address.number.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class DrNbTag: BasicTag() {
    override val tag = "DrNb"
}
