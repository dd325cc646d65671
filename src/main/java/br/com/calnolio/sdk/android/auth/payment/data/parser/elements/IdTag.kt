/*
 * Writes the given value, trimmed, as text of an Id element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class IdTag : BasicTag() {
    override val tag = "Id"
}
