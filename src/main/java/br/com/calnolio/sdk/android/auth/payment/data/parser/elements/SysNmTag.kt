/*
 * Writes the given value, trimmed, as text of a SysNm element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class SysNmTag : BasicTag() {
    override val tag = "SysNm"
}
