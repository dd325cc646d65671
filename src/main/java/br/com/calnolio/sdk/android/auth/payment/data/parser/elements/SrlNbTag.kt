/*
 * Writes the given value, trimmed, as text of a SrlNb element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class SrlNbTag : BasicTag() {
    override val tag = "SrlNb"
}
