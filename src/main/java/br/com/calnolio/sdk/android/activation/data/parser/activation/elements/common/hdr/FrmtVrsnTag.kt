/*
 * Binds BasicTag to the FrmtVrsn element, which HdrTag writes with the constant "2.0".
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.hdr

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class FrmtVrsnTag : BasicTag() {

    override val tag: String
        get() = "FrmtVrsn"

}
