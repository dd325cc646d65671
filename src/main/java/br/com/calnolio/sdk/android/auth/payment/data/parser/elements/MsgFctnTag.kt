/*
 * Writes the given value, trimmed, as text of a MsgFctn element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class MsgFctnTag : BasicTag() {
    override val tag = "MsgFctn"
}
