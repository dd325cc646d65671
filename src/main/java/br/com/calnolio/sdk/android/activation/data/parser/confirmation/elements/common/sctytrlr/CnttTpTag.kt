/*
 * Declares the element name CnttTp, whose value writing comes from BasicTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.sctytrlr

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.BasicTag

class CnttTpTag : BasicTag() {
    override val tag = "CnttTp"
}
