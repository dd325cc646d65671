/*
 * Declares the element name DwnldTrf; writing its value is inherited from BasicTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.hdr

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.BasicTag

class DwnldTrfTag : BasicTag() {
    override val tag = "DwnldTrf"
}
