/*
 * Declares the element name Issr, with value writing inherited from BasicTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.poiid

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.BasicTag

class IssrTag : BasicTag() {
    override val tag = "Issr"
}
