/*
 * Emits a Cntt element with three children in a fixed order: a component element built from the
 * confirmation, a required-data-set element and an event element. Only the first child receives
 * the confirmation, and the other two always write the same content.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import org.xmlpull.v1.XmlSerializer

class CnttTag(
    private val poiCmpntTag: POICmpntTag = POICmpntTag(),
    private val dataSetReqrdTag: DataSetReqrdTag = DataSetReqrdTag(),
    private val evtTag: EvtTag = EvtTag()
) : AbstractTag<Confirmation>() {

    override val tag = "Cntt"

    override fun serialize(xml: XmlSerializer, confirmation: Confirmation?) {
        xml.openAndCloseTag(tag) {
            poiCmpntTag.serialize(xml, confirmation)
            dataSetReqrdTag.serialize(xml)
            evtTag.serialize(xml)
        }
    }

}
