/*
 * Reads and writes the Tp element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class TpTag : BasicTag() {

    override val tag = "Tp"

}
