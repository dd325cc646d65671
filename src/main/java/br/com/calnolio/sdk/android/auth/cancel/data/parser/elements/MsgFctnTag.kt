/*
 * Writes the MsgFctn element; HdrTag passes it a constant value.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

class MsgFctnTag : BasicTag() {

    override val tag: String = "MsgFctn"
}
