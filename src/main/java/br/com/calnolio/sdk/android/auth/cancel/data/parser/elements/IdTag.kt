/*
 * Writes an Id element holding the given string, trimmed.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.elements

class IdTag : BasicTag() {
    override val tag: String = "Id"
}
