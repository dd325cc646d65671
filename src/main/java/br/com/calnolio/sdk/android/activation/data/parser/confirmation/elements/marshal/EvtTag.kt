/*
 * Emits an Evt element with a fixed result followed by the ActnId element. The event content is
 * therefore the same on every call, and the Void data argument, which can only be null, is unused.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.RsltTag
import org.xmlpull.v1.XmlSerializer

class EvtTag(
    private val rsltTag: RsltTag = RsltTag(),
    private val actnIdTag: ActnIdTag = ActnIdTag()
) : AbstractTag<Void>() {

    override val tag = "Evt"

    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(tag) {
            rsltTag.serialize(xml, TAG_RSLT_VALUE)
            actnIdTag.serialize(xml)
        }
    }

    internal companion object {
        private const val TAG_RSLT_VALUE = "SUCC"
    }
}
