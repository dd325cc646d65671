/*
 * Writes the Hdr element of the cancellation message: a MsgFctn child holding a fixed value,
 * followed by a PrtcolVrsn child that supplies its own constant version.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.header

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.MsgFctnTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.PrtcolVrsnTag

import org.xmlpull.v1.XmlSerializer

class HdrTag(
    private val msgFctnTag: MsgFctnTag = MsgFctnTag(),
    private val prtcolVrsnTag: PrtcolVrsnTag = PrtcolVrsnTag()
) : AbstractTag<Void>() {

    /**
     * Takes no data: the Void argument is never read, so callers can pass null.
     */
    override fun serialize(xml: XmlSerializer, v: Void?) {
        openAndCloseTag(xml, TAG) {
            msgFctnTag.serialize(xml, MESSAGE_FUNCTION)
            prtcolVrsnTag.serialize(xml)
        }
    }

    companion object {
        private const val TAG = "Hdr"

        /**
         * MsgFctn
         */
        private const val MESSAGE_FUNCTION = "CCAQ"
    }
}
