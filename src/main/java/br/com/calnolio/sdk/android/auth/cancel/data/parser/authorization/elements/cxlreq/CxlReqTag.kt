/*
 * Writes the CxlReq element, which holds the environment block from EnvtTag followed by the
 * transaction block from TxTag. Both children receive the same cancellation and read what they
 * need from it. Their call order fixes the order of the two child elements in the output.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.envt.EnvtTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.TxTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class CxlReqTag(
    private val envtTag: EnvtTag = EnvtTag(),
    private val txTag: TxTag = TxTag()
) : AbstractTag<InternalCancellation>() {

    /**
     * A null cancellation is not rejected here; it is forwarded to both children, which decide
     * what to emit for it.
     */
    override fun serialize(xml: XmlSerializer, cancellation: InternalCancellation?) {
        with(xml) {
            openAndCloseTag(this, TAG) {
                envtTag.serialize(this, cancellation)
                txTag.serialize(this, cancellation)
            }
        }
    }

    companion object {
        private const val TAG = "CxlReq"
    }
}
