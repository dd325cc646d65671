/*
 * Reads and writes the Vrsn element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class VrsnTag : BasicTag() {

    override val tag = "Vrsn"

}
