/*
 * Builds the TxDtls element of a cancellation request from an InternalCancellation, writing the
 * Ccy, TtlAmt and Rsn children in that fixed order inside it.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag

import org.xmlpull.v1.XmlSerializer

class TxDtlsTag(
    private val ccyTag: CcyTag = CcyTag(),
    private val ttlAmtTag: TtlAmtTag = TtlAmtTag(),
    private val rsnTag: RsnTag = RsnTag()
) : AbstractTag<InternalCancellation>() {

    override fun serialize(xml: XmlSerializer, cancellation: InternalCancellation?) {
        openAndCloseTag(xml, TAG) {
            // A null cancellation or transaction info still yields empty Ccy and TtlAmt elements,
            // because BasicTag writes empty text for a null value.
            val transactionInfo = cancellation?.transactionInfo
            ccyTag.serialize(xml, transactionInfo?.currency)
            ttlAmtTag.serialize(xml, transactionInfo?.amount)
            rsnTag.serialize(xml, cancellation?.cancellationReason?.code.toString())
        }
    }

    companion object {
        private const val TAG = "TxDtls"
    }
}
