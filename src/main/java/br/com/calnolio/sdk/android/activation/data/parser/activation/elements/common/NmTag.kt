/*
 * Reads and writes the Nm element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class NmTag : BasicTag() {

    override val tag = "Nm"

}
