/*
 * Maps the ActnTp element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class ActnTpTag : BasicTag() {
    override val tag: String = "ActnTp"
}
