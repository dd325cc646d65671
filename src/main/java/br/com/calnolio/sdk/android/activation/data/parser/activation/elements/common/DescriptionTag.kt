/*
 * Reads and writes the Description element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class DescriptionTag : BasicTag() {

    override val tag = "Description"

}
