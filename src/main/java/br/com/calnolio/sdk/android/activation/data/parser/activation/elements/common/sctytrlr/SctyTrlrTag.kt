/*
 * Reads and writes the SctyTrlr element. When reading, its one known child, CnttTp, goes to a
 * CnttTpTag and any other child goes to a SkippingTag. When writing, it always emits CnttTp with
 * the fixed value DATA and nothing else.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.sctytrlr

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

class SctyTrlrTag(private val cnttTpTag: CnttTpTag = CnttTpTag()) : AbstractTag<Void>() {

    override val tag: String = "SctyTrlr"

    override fun deserialize(xml: XmlPullParser, value: Void?) {
        xml.readAndPassTag(tag) {
            // Loops over children until hasEnded reports the end. Each unknown child gets a fresh
            // SkippingTag built from that child's name.
            while (!xml.hasEnded()) {
                when (xml.name) {
                    cnttTpTag.tag -> cnttTpTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }
    }

    override fun serialize(xml: XmlSerializer, unused: Void?) {
        xml.openAndCloseTag(tag) {
            cnttTpTag.serialize(xml, TAG_CNTT_TP)
        }
    }

    companion object {
        private const val TAG_CNTT_TP = "DATA"
    }
}
