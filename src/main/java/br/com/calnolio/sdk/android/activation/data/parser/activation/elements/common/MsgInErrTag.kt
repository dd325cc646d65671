/*
 * Reads and writes the MsgInErr element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class MsgInErrTag : BasicTag() {

    override val tag = "MsgInErr"

}
