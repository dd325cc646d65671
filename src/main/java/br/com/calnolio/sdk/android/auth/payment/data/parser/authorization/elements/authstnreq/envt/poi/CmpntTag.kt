/*
 * Writes a pin pad's details from an ApiPinPadInfo as a Cmpnt XML element. The element holds an Id
 * group with the manufacturer, model and serial number, followed by an Sts group with the version
 * number. Each value passes through a child tag supplied to the constructor, so each child tag can
 * be replaced.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.poi

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.PrvdrIdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.SrlNbTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.VrsnNbTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiPinPadInfo
import org.xmlpull.v1.XmlSerializer

class CmpntTag(
    private val prvdrIdTag: PrvdrIdTag = PrvdrIdTag(),
    private val idTag: IdTag = IdTag(),
    private val srlNbTag: SrlNbTag = SrlNbTag(),
    private val vrsnNbTag: VrsnNbTag = VrsnNbTag()
) : AbstractTag<ApiPinPadInfo>() {

    /**
     * With null data, the Cmpnt, Id and Sts wrappers are still written. Each child tag then
     * receives null, and that tag decides what to write for it. Children appear in call order.
     */
    override fun serialize(xml: XmlSerializer, data: ApiPinPadInfo?) {
        xml.openAndCloseTag(TAG_CMPNT) {
            xml.openAndCloseTag(TAG_ID) {
                prvdrIdTag.serialize(xml, data?.manufacturer)
                idTag.serialize(xml, data?.model)
                srlNbTag.serialize(xml, data?.serialNumber)
            }
            xml.openAndCloseTag(TAG_STS) {
                vrsnNbTag.serialize(xml, data?.versionNumber)
            }
        }
    }

    companion object {
        private const val TAG_CMPNT = "Cmpnt"
        private const val TAG_ID = "Id"
        private const val TAG_STS = "Sts"
    }
}
