/*
 * Maps the PrvdrId element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class PrvdrIdTag : BasicTag() {
    override val tag: String = "PrvdrId"
}
