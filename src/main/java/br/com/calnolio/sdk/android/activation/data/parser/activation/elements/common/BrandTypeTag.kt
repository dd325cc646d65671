/*
 * Reads and writes the BrandType element's text as a string.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common

class BrandTypeTag : BasicTag() {

    override val tag = "BrandType"

}
