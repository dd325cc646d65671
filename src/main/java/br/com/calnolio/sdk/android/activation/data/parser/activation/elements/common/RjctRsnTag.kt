/*
 * Reads and writes the RjctRsn element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class RjctRsnTag : BasicTag() {

    override val tag = "RjctRsn"

}
