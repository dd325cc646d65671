/*
 * Writes the outer DataSet element. It holds an Id wrapper containing Tp with value STRP, then the
 * Cntt content that RequestCnttTag produces from the same Activation.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import org.xmlpull.v1.XmlSerializer

class RequestDataSetTag(
    private val cnttTag: RequestCnttTag = RequestCnttTag(),
    private val tpTag: TpTag = TpTag()
) : AbstractTag<Activation>() {

    override val tag: String = "DataSet"

    override fun serialize(xml: XmlSerializer, value: Activation?) {
        xml.openAndCloseTag(tag) {
            xml.openAndCloseTag(TAG_ID) {
                tpTag.serialize(xml, TAG_TP_VALUE)
            }

            // Cntt comes after Id. The Activation, possibly null, is passed through unchanged so
            // that it reaches POICmpntTag.
            cnttTag.serialize(xml, value)
        }
    }

    companion object {
        private const val TAG_ID = "Id"
        private const val TAG_TP_VALUE = "STRP"
    }
}
