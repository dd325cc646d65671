/*
 * Reads and writes the AddtlInf element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class AddtlInfTag : BasicTag() {

    override val tag = "AddtlInf"

}
