/*
 * Supplies the ZipCd element name that AdrTag matches; the BasicTag result becomes
 * Address.zipCode.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class ZipCdTag: BasicTag() {
    override val tag = "ZipCd"
}
