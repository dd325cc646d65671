/*
 * Writes a MsgFctn text element; HdrTag passes it the fixed CMPV value.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.elements

class MsgFctnTag : BasicTag() {

    override val tag: String = "MsgFctn"
}
