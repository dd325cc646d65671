/*
 * Emits a DataSetReqrd element that wraps an Id element holding one constant type child. Nothing
 * comes from the caller, because the Void data argument can only be null.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.TpTag
import org.xmlpull.v1.XmlSerializer

class DataSetReqrdTag(private val tpTag: TpTag = TpTag()) : AbstractTag<Void>() {

    override val tag = "DataSetReqrd"

    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(tag) {
            // Id is nested inside DataSetReqrd because this block runs within the outer block.
            xml.openAndCloseTag(TAG_ID) {
                tpTag.serialize(xml, TAG_TP_VALUE)
            }
        }
    }

    internal companion object {
        private const val TAG_ID = "Id"
        private const val TAG_TP_VALUE = "MGTP"
    }
}
