/*
 * Reads and writes the PrvdrId element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class PrvdrIdTag : BasicTag() {

    override val tag = "PrvdrId"

}
