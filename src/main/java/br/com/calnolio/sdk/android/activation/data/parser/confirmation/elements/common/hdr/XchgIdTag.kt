/*
 * Declares the element name XchgId; writing its value is left to BasicTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.hdr

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.BasicTag

class XchgIdTag : BasicTag() {
    override val tag = "XchgId"
}
