/*
 * Writes an Id text element; text is trimmed, null gives empty.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.elements

class IdTag : BasicTag() {

    override val tag: String = "Id"
}
