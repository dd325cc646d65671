/*
 * Writes a SysNm element holding the given string, trimmed.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

class SysNmTag : BasicTag() {
    override val tag: String = "SysNm"
}
