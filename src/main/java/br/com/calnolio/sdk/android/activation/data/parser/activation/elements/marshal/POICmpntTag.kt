/*
 * Writes two sibling POICmpnt elements from one Activation. The first is a TERM component whose Id
 * carries the pin pad manufacturer, model and serial number. The second is an MRPR component whose
 * Id pairs the fixed provider STONECODE with the stone code. The same Tp, PrvdrId and Id tag
 * objects serve both blocks, and SrlNb appears only in the first.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.IdTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.PrvdrIdTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SrlNbTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import org.xmlpull.v1.XmlSerializer

class POICmpntTag(
    private val tpTag: TpTag = TpTag(),
    private val prvdrIdTag: PrvdrIdTag = PrvdrIdTag(),
    private val idTag: IdTag = IdTag(),
    private val srlNbTag: SrlNbTag = SrlNbTag()
) : AbstractTag<Activation>() {

    override val tag = "POICmpnt"

    override fun serialize(xml: XmlSerializer, value: Activation?) {
        // Terminal component: pin pad manufacturer, model and serial number
        xml.openAndCloseTag(tag) {
            tpTag.serialize(xml, TAG_TP_VALUE_TERM)

            xml.openAndCloseTag(TAG_ID) {
                // A null Activation or null pinPadInfo makes all three values null; what gets
                // written then depends on each tag's serialize.
                prvdrIdTag.serialize(xml, value?.pinPadInfo?.manufacturer)
                idTag.serialize(xml, value?.pinPadInfo?.model)
                srlNbTag.serialize(xml, value?.pinPadInfo?.serialNumber)
            }
        }

        // Merchant component: stone code
        xml.openAndCloseTag(tag) {
            tpTag.serialize(xml, TAG_TP_VALUE_MRPR)

            xml.openAndCloseTag(TAG_ID) {
                prvdrIdTag.serialize(xml, TAG_PRVDRID_MRPR)
                idTag.serialize(xml, value?.stoneCode)
            }
        }
    }

    companion object {
        private const val TAG_TP_VALUE_TERM = "TERM"
        private const val TAG_TP_VALUE_MRPR = "MRPR"

        private const val TAG_ID = "Id"
        private const val TAG_PRVDRID_MRPR = "STONECODE"
    }
}
