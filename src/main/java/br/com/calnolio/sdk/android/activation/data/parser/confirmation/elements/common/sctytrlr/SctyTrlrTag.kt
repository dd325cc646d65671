/*
 * Writes the SctyTrlr element with a single CnttTp child set to the fixed value DATA. It takes no
 * input data; Void? admits only null, so callers pass null.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.sctytrlr

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag

import org.xmlpull.v1.XmlSerializer

class SctyTrlrTag(
    private val cnttTpTag: CnttTpTag = CnttTpTag()
) : AbstractTag<Void?>() {

    companion object {
        private const val TAG_CNTT_TP = "DATA"
    }

    override val tag: String
        get() = "SctyTrlr"

    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(tag) {
            cnttTpTag.serialize(xml, TAG_CNTT_TP)
        }
    }
}
