/*
 * Emits the DataSet element: first an Id element holding a constant type, then the Cntt content
 * built from the confirmation. The confirmation is passed only to CnttTag, and the Id part never
 * reads it.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import org.xmlpull.v1.XmlSerializer

class DataSetTag(
    private val tpTag: TpTag = TpTag(),
    private val cnttTag: CnttTag = CnttTag()
) : AbstractTag<Confirmation>() {

    override val tag = "DataSet"

    override fun serialize(xml: XmlSerializer, confirmation: Confirmation?) {
        xml.openAndCloseTag(tag) {
            xml.openAndCloseTag(TAG_ID) {
                tpTag.serialize(xml, TAG_TP_VALUE)
            }
            // This call runs after the Id block returns, so Cntt becomes a sibling of Id, not its
            // child.
            cnttTag.serialize(xml, confirmation)
        }
    }

    internal companion object {
        private const val TAG_ID = "Id"
        private const val TAG_TP_VALUE = "STRP"
    }
}
