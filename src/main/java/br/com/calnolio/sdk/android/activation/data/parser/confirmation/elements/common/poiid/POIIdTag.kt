/*
 * Writes the POIId element for a Confirmation. It contains an Id child carrying the merchant id,
 * then Tp and Issr children with fixed values. The child tag objects are constructor parameters
 * with defaults, and the order of the calls below sets the order of the children in the output.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.poiid

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.IdTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation

import org.xmlpull.v1.XmlSerializer

class POIIdTag(
    private val idTag: IdTag = IdTag(),
    private val tpTag: TpTag = TpTag(),
    private val issrTag: IssrTag = IssrTag(),
) : AbstractTag<Confirmation>() {

    companion object {
        private const val TAG_TP_VALUE = "OPOI"
        private const val TAG_ISSR_VALUE = "TMGT"
    }

    override val tag = "POIId"

    override fun serialize(xml: XmlSerializer, confirmation: Confirmation?) {
        xml.openAndCloseTag(tag) {
            // A null confirmation passes a null id on to IdTag, and IdTag decides what is written
            // in that case.
            idTag.serialize(xml, confirmation?.merchantId)
            tpTag.serialize(xml, TAG_TP_VALUE)
            issrTag.serialize(xml, TAG_ISSR_VALUE)
        }
    }
}
