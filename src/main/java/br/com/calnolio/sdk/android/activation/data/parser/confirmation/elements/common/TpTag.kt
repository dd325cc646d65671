/*
 * Maps the Tp element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class TpTag : BasicTag() {
    override val tag: String = "Tp"
}
