/*
 * Maps the SrlNb element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class SrlNbTag : BasicTag() {
    override val tag: String = "SrlNb"
}
