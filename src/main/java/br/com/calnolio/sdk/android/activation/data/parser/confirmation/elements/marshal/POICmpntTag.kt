/*
 * Writes the POICmpnt XML element that describes the pin pad terminal in a confirmation message.
 * Inside it, a type element with the fixed value TERM comes first. An Id element follows, holding
 * a fixed item number of 1 and then the pin pad's manufacturer, model and serial number, in that
 * order. Each child is written by its own injected tag object, so the order of the serialize calls
 * sets the element order in the output.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.IdTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.ItmNbTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.PrvdrIdTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.SrlNbTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import org.xmlpull.v1.XmlSerializer

class POICmpntTag(
    private val itmNbTag: ItmNbTag = ItmNbTag(),
    private val tpTag: TpTag = TpTag(),
    private val prvdrIdTag: PrvdrIdTag = PrvdrIdTag(),
    private val idTag: IdTag = IdTag(),
    private val srlNbTag: SrlNbTag = SrlNbTag()
) : AbstractTag<Confirmation>() {

    override val tag = "POICmpnt"

    /**
     * When confirmation is null, the manufacturer, model and serial number passed on are all null,
     * and each child tag decides what it writes for a null value.
     */
    override fun serialize(xml: XmlSerializer, confirmation: Confirmation?) {
        xml.openAndCloseTag(tag) {
            tpTag.serialize(xml, TAG_TP_VALUE)
            xml.openAndCloseTag(TAG_ID) {
                itmNbTag.serialize(xml, TAG_ITMNB_VALUE)
                prvdrIdTag.serialize(xml, confirmation?.pinPadInfo?.manufacturer)
                idTag.serialize(xml, confirmation?.pinPadInfo?.model)
                srlNbTag.serialize(xml, confirmation?.pinPadInfo?.serialNumber)
            }
        }
    }

    companion object {
        private const val TAG_ID = "Id"
        private const val TAG_ITMNB_VALUE = "1"
        private const val TAG_TP_VALUE = "TERM"
    }
}
