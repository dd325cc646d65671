/*
 * Emits an ActnId element whose content is constant: a fixed action type followed by a DataSetId
 * element. Because the type argument is Void, data can only be null and is ignored.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.ActnTpTag
import org.xmlpull.v1.XmlSerializer

class ActnIdTag(
    private val actnTpTag: ActnTpTag = ActnTpTag(),
    private val dataSetIdTag: DataSetIdTag = DataSetIdTag()
) : AbstractTag<Void>() {

    override val tag = "ActnId"

    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(tag) {
            // The order of these calls sets the order in the output, so the action type comes
            // before DataSetId.
            actnTpTag.serialize(xml, TAG_ACTNTP_VALUE)
            dataSetIdTag.serialize(xml)
        }
    }

    internal companion object {
        private const val TAG_ACTNTP_VALUE = "DWNL"
    }

}
