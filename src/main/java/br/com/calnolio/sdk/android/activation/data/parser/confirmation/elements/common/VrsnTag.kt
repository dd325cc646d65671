/*
 * Maps the Vrsn element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class VrsnTag : BasicTag() {
    override val tag: String = "Vrsn"
}
