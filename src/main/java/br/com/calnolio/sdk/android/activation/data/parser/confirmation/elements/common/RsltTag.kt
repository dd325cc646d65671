/*
 * Maps the Rslt element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class RsltTag : BasicTag() {
    override val tag: String = "Rslt"
}
