/*
 * Entry point for a whole response. It requires a parser positioned at START_DOCUMENT, steps once
 * and then reads the Document element. It returns the Result built by AccptrCfgtnUpdTag or by
 * TermnlMgmtRjctnTag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

class ResponseDocumentTag(
    private val accptrCfgtnUpdTag: AccptrCfgtnUpdTag = AccptrCfgtnUpdTag(),
    private val termnlMgmtRjctnTag: TermnlMgmtRjctnTag = TermnlMgmtRjctnTag()
) : AbstractTag<Result>() {
    override val tag = "Document"

    override fun deserialize(xml: XmlPullParser): Result? {
        // check throws IllegalStateException when the parser has already moved past the document
        // start.
        check(xml.eventType == XmlPullParser.START_DOCUMENT)
        xml.next()

        // Stays null when neither child is present; if both appear, the later one wins.
        var result: Result? = null

        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    accptrCfgtnUpdTag.tag -> result = accptrCfgtnUpdTag.deserialize(xml)
                    termnlMgmtRjctnTag.tag -> result = termnlMgmtRjctnTag.deserialize(xml)
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return result
    }

}
