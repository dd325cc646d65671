/*
 * Emits a DataSetId element made of constant type, version and name children. Every call therefore
 * writes the same fragment, and the Void data argument, which can only be null, plays no part.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.NmTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.TpTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.VrsnTag
import org.xmlpull.v1.XmlSerializer

class DataSetIdTag(
    private val tpTag: TpTag = TpTag(),
    private val vrsnTag: VrsnTag = VrsnTag(),
    private val nmTag: NmTag = NmTag()
) : AbstractTag<Void>() {
    override val tag = "DataSetId"

    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(tag) {
            // The children are written in the order type, version, name, and reordering these
            // calls reorders the XML.
            tpTag.serialize(xml, TAG_TP_VALUE)
            vrsnTag.serialize(xml, TAG_VRSN_VALUE)
            nmTag.serialize(xml, TAG_NM_VALUE)
        }
    }

    internal companion object {
        private const val TAG_TP_VALUE = "MRPR"
        /**
         * The version is a string constant, so it is written as the text 1.1 exactly and never
         * formatted as a number.
         */
        private const val TAG_VRSN_VALUE = "1.1"
        private const val TAG_NM_VALUE = "ACTIVATION"
    }
}
