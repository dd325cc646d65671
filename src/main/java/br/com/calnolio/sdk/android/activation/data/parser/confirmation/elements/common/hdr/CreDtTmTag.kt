/*
 * Declares the element name CreDtTm; how its value is written comes from BasicTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.hdr

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.BasicTag

class CreDtTmTag : BasicTag() {
    override val tag = "CreDtTm"
}
