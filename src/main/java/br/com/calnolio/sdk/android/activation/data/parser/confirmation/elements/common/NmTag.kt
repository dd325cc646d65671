/*
 * Maps the Nm element's text to and from a String.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common

class NmTag : BasicTag() {
    override val tag: String = "Nm"
}
