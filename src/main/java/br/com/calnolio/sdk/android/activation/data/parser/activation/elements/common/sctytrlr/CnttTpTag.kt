/*
 * Binds the CnttTp element name to BasicTag's handling of a single element.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.sctytrlr

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class CnttTpTag : BasicTag() {
    override val tag: String = "CnttTp"
}
