/*
 * Reads a TermnlMgmtRjctn element into a Result.Error. Inside that element it routes each child by
 * name: Hdr goes to HdrTag, Rjct goes to RjctTag, and anything else goes to a SkippingTag. It
 * returns whatever error the Rjct child produced.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.SkippingTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.hdr.HdrTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import org.xmlpull.v1.XmlPullParser

class TermnlMgmtRjctnTag(
        private val hdrTag: HdrTag = HdrTag(),
        private val rjctTag: RjctTag = RjctTag()) : AbstractTag<Result.Error>() {
    override val tag = "TermnlMgmtRjctn"

    override fun deserialize(xml: XmlPullParser): Result.Error? {
        // Stays null unless a Rjct child yields a value; if there are several, the last non-null
        // one wins.
        var error: Result.Error? = null

        xml.readAndPassTag(tag) {
            while (!xml.hasEnded()) {
                when (xml.name) {
                    hdrTag.tag -> hdrTag.deserialize(xml, null)
                    rjctTag.tag -> rjctTag.deserialize(xml)?.let { error = it }
                    else -> SkippingTag(xml.name).deserialize(xml)
                }
            }
        }

        return error
    }
}
