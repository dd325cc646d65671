/*
 * Writes the Hdr element, which takes no input data, containing a MsgFctn child fixed to CMPV
 * followed by a PrtcolVrsn child. The version text comes from PrtcolVrsnTag itself, which ignores
 * any data passed to it.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.header

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.MsgFctnTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.PrtcolVrsnTag

import org.xmlpull.v1.XmlSerializer

class HdrTag(
    private val msgFctnTag: MsgFctnTag = MsgFctnTag(),
    private val prtcolVrsnTag: PrtcolVrsnTag = PrtcolVrsnTag(),
) : AbstractTag<Void>() {

    private companion object {
        private const val TAG = "Hdr"
        private const val MESSAGE_FUNCTION = "CMPV"
    }

    override fun serialize(xml: XmlSerializer, data: Void?) {
        openAndCloseTag(xml, TAG) {
            msgFctnTag.serialize(xml, MESSAGE_FUNCTION)
            prtcolVrsnTag.serialize(xml)
        }
    }
}
