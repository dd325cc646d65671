/*
 * Reads and writes the SrlNb element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class SrlNbTag : BasicTag() {

    override val tag = "SrlNb"

}
