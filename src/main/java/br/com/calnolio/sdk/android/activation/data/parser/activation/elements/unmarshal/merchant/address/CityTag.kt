/*
 * Supplies the City element name that AdrTag matches; the BasicTag result becomes Address.city.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.BasicTag

class CityTag : BasicTag() {
    override val tag = "City"
}
