/*
 * Writes the DataSetReqrd element as a fixed structure: an Id wrapper holding a Tp child with
 * value MRPR. Serialization ignores its argument, so callers may pass nothing.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.TpTag
import org.xmlpull.v1.XmlSerializer

class DataSetReqrdTag(private val tpTag: TpTag = TpTag()) : AbstractTag<Void>() {

    override val tag: String = "DataSetReqrd"

    override fun serialize(xml: XmlSerializer, unused: Void?) {
        xml.openAndCloseTag(tag) {
            xml.openAndCloseTag(TAG_ID) {
                // Tp sits inside Id, not directly under DataSetReqrd.
                tpTag.serialize(xml, TAG_TP_VALUE)
            }
        }
    }

    companion object {
        private const val TAG_ID = "Id"
        private const val TAG_TP_VALUE = "MRPR"
    }
}
