/*
 * Maps the ItmNb element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class ItmNbTag : BasicTag() {
    override val tag: String = "ItmNb"
}
