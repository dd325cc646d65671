/*
 * Declares the element name FrmtVrsn, with value writing inherited from BasicTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.hdr

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.BasicTag

class FrmtVrsnTag : BasicTag() {
    override val tag = "FrmtVrsn"
}
