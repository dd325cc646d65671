/*
 * Maps the Id element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class IdTag : BasicTag() {
    override val tag: String = "Id"
}
