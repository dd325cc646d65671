/*
 * Writes the given value, trimmed, as text of a VrsnNb element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class VrsnNbTag : BasicTag() {
    override val tag = "VrsnNb"
}
