/*
 * Writes the given value, trimmed, as text of a PrvdrId element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class PrvdrIdTag : BasicTag() {
    override val tag = "PrvdrId"
}
