/*
 * Writes the StsRpt XML element for a confirmation: a header, then an inner element of the same
 * name holding the POI identification and data set, then the security trailer. The header and
 * trailer get no confirmation, so only the inner body depends on its contents. The calls run in
 * document order, so reordering them reorders the XML.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.hdr.HdrTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.poiid.POIIdTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.sctytrlr.SctyTrlrTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import org.xmlpull.v1.XmlSerializer

class StsRptTag(
    private val hdrTag: HdrTag = HdrTag(),
    private val poiIdTag: POIIdTag = POIIdTag(),
    private val dataSetTag: DataSetTag = DataSetTag(),
    private val sctyTrlrTag: SctyTrlrTag = SctyTrlrTag()
) : AbstractTag<Confirmation>() {

    override val tag = "StsRpt"

    /**
     * The confirmation, null or not, is handed unchanged to both body tags.
     */
    override fun serialize(xml: XmlSerializer, confirmation: Confirmation?) {
        xml.openAndCloseTag(tag) {
            hdrTag.serialize(xml)
            // The message body is wrapped in an inner element of the same name
            xml.openAndCloseTag(tag) {
                poiIdTag.serialize(xml, confirmation)
                dataSetTag.serialize(xml, confirmation)
            }
            sctyTrlrTag.serialize(xml)
        }
    }
}
