/*
 * Supplies the Cmplmt element name that AdrTag matches; the BasicTag result becomes
 * Address.complement.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class CmplmtTag: BasicTag() {
    override val tag = "Cmplmt"
}
