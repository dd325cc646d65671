/*
 * Builds an Address from an Adr element by matching each child element's name against seven field
 * readers and copying each non-null result into the matching Address property. Any unmatched child
 * is handed to a SkippingTag. The readers are constructor parameters, so other instances can be
 * passed in.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.merchant.address

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Address
import org.xmlpull.v1.XmlPullParser

class AdrTag(
    private val cityTag: CityTag = CityTag(),
    private val dstrctTag: DstrctTag = DstrctTag(),
    private val strtTag: StrtTag = StrtTag(),
    private val drNbTag: DrNbTag = DrNbTag(),
    private val cmplmtTag: CmplmtTag = CmplmtTag(),
    private val nghbhdTag: NghbhdTag = NghbhdTag(),
    private val zipCdTag: ZipCdTag = ZipCdTag()
) : AbstractTag<Address>() {

    override val tag = "Adr"

    override fun deserialize(xml: XmlPullParser): Address? {
        // Fields start at whatever Address() sets, so a child that is absent or reads as null
        // leaves its field untouched.
        val address = Address()

        xml.readAndPassTag(tag) {
            while (!hasEnded(xml)) {
                // The name is compared against each reader in order and the first match wins; a
                // repeated child overwrites the earlier value.
                when (xml.name) {

                    cityTag.tag -> cityTag.deserialize(xml)?.let { address.city = it }

                    // Dstrct content is stored in address.state.
                    dstrctTag.tag -> dstrctTag.deserialize(xml)?.let { address.state = it }

                    strtTag.tag -> strtTag.deserialize(xml)?.let { address.street = it }

                    drNbTag.tag -> drNbTag.deserialize(xml)?.let { address.number = it }

                    cmplmtTag.tag -> cmplmtTag.deserialize(xml)?.let { address.complement = it }

                    nghbhdTag.tag -> nghbhdTag.deserialize(xml)?.let { address.neighborhood = it }

                    zipCdTag.tag -> zipCdTag.deserialize(xml)?.let { address.zipCode = it }

                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        // The Address is returned even when no child matched, despite the nullable return type.
        return address
    }
}
