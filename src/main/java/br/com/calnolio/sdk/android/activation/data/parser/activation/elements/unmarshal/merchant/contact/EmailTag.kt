/*
 * Supplies the Email element name that CntctTag matches; the BasicTag result becomes
 * Contact.email.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.contact

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class EmailTag : BasicTag() {
    override val tag = "Email"
}
