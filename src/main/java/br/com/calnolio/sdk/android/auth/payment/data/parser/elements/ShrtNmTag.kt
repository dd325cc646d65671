/*
 * Writes the given value, trimmed, as text of a ShrtNm element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class ShrtNmTag : BasicTag() {
    override val tag = "ShrtNm"
}
