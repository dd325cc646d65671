/*
 * Serializes the StsRpt body of an activation request into the caller's serializer, in a fixed
 * order: a header, then an inner element under the same tag name that holds the POI id and the
 * data set, then a security trailer.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.hdr.HdrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.poiid.POIIdTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.sctytrlr.SctyTrlrTag
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import org.xmlpull.v1.XmlSerializer

class StsRptTag(
        private val hdrTag: HdrTag = HdrTag(),
        private val poiIdTag: POIIdTag = POIIdTag(),
        private val dataSetTag: RequestDataSetTag = RequestDataSetTag(),
        private val sctyTrlrTag: SctyTrlrTag = SctyTrlrTag()
) : AbstractTag<Activation>() {

    override val tag: String = "StsRpt"

    override fun serialize(xml: XmlSerializer, data: Activation?) {
        xml.openAndCloseTag(tag) {
            hdrTag.serialize(xml)
            xml.openAndCloseTag(tag) {
                poiIdTag.serialize(xml)
                // Only the data set receives the Activation. The header, POI id and trailer are
                // written without it.
                dataSetTag.serialize(xml, data)
            }
            sctyTrlrTag.serialize(xml)
        }
    }

}
