/*
 * Writes a Hdr element and fills it with three children in a fixed order: MsgFctn with a constant
 * code, PrtcolVrsn, and InitgPty built from the given app info.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.header

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.MsgFctnTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.PrtcolVrsnTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo
import org.xmlpull.v1.XmlSerializer

class HdrTag(
    private val msgFctnTag: MsgFctnTag = MsgFctnTag(),
    private val prtcolVrsnTag: PrtcolVrsnTag = PrtcolVrsnTag(),
    private val initgPtyTag: InitgPtyTag = InitgPtyTag()
) : AbstractTag<ApiAppInfo>() {
    override fun serialize(xml: XmlSerializer, dataClass: ApiAppInfo?) {
        openAndCloseTag(xml, TAG) {
            msgFctnTag.serialize(xml, MESSAGE_FUNCTION)
            prtcolVrsnTag.serialize(xml)
            // A null app info still produces InitgPty; its ShrtNm and Id children are then written
            // empty.
            initgPtyTag.serialize(xml, dataClass)
        }
    }

    companion object {
        private const val TAG = "Hdr"
        private const val MESSAGE_FUNCTION = "AUTQ"
    }
}
