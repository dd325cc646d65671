/*
 * Reads an AccptrCfgtn element into a Merchant. It walks the element's children by name until the
 * parser reports the end, hands recognised children to their tag readers, and passes any other
 * child to a SkippingTag built for its own name.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.poiid.POIIdTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Merchant
import org.xmlpull.v1.XmlPullParser

class AccptrCfgtnTag(
        private val poiIdTag: POIIdTag = POIIdTag(),
        private val responseDataSetTag: ResponseDataSetTag = ResponseDataSetTag()
) : AbstractTag<Merchant>() {

    override val tag: String = "AccptrCfgtn"

    override fun deserialize(xml: XmlPullParser): Merchant? {
        // A fresh Merchant is returned even when no data set child appears, so this method never
        // returns null.
        val merchant = Merchant()
        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    // The POI id is read only to move past it, and its value is discarded.
                    poiIdTag.tag -> poiIdTag.deserialize(xml, null)
                    responseDataSetTag.tag -> responseDataSetTag.deserialize(xml, merchant)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
        return merchant
    }

}
