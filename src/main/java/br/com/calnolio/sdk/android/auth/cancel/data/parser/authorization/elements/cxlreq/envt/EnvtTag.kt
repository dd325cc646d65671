/*
 * Writes the Envt element by splitting the cancellation into its device part and its merchant part
 * and delegating them to POITag and MrchntTag.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.envt

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class EnvtTag(
    private val mrchntTag: MrchntTag = MrchntTag(),
    private val poiTag: POITag = POITag()
) : AbstractTag<InternalCancellation>() {

    /**
     * The ?. operator passes null to both children when cancellation is null; POI is written
     * before Mrchnt even though the constructor lists the merchant tag first.
     */
    override fun serialize(xml: XmlSerializer, cancellation: InternalCancellation?) {
        with(xml) {
            openAndCloseTag(this, TAG) {
                poiTag.serialize(this, cancellation?.deviceInfo)
                mrchntTag.serialize(this, cancellation?.merchantInfo)
            }
        }
    }

    companion object {
        private const val TAG = "Envt"
    }
}
