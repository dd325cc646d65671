/*
 * Writes the AccptrCxlReq element of a cancellation request through a pull-parser XmlSerializer.
 * Inside it, the injected HdrTag writes its element first and CxlReqTag writes its element second.
 * Both write into the same serializer, so this call order fixes the order of the child elements.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.CxlReqTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.header.HdrTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class AccptrCxlReqTag(
    private val hdrTag: HdrTag = HdrTag(),
    private val cxlReqTag: CxlReqTag = CxlReqTag()
) : AbstractTag<InternalCancellation>() {

    /**
     * The header is serialized without the cancellation, so only cxlReqTag sees the passed data; a
     * null cancellation is forwarded unchanged.
     */
    override fun serialize(xml: XmlSerializer, cancellation: InternalCancellation?) {
        with(xml) {
            openAndCloseTag(this, TAG) {
                hdrTag.serialize(this)
                cxlReqTag.serialize(this, cancellation)
            }
        }
    }

    companion object {
        private const val TAG = "AccptrCxlReq"
    }
}
