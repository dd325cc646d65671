/*
 * Reads and writes the Id element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class IdTag : BasicTag() {

    override val tag = "Id"

}
