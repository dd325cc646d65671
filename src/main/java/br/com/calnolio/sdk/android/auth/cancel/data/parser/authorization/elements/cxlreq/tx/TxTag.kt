/*
 * Builds the Tx element of a cancellation request. Inside Tx, the children are written in a fixed
 * order: the capture flag, the TxId block with date and reference, the OrgnlTx block, then the
 * details from TxDtlsTag. Every child reads from the same InternalCancellation, and nulls are
 * passed down unchanged.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls.TxDtlsTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import org.xmlpull.v1.XmlSerializer

class TxTag(
    private val txCaptrTag: TxCaptrTag = TxCaptrTag(),
    private val txIdTag: TxIdTag = TxIdTag(),
    private val initrTxIdTag: InitrTxIdTag = InitrTxIdTag(),
    private val rcptTxIdTag: RcptTxIdTag = RcptTxIdTag(),
    private val txDtlsTag: TxDtlsTag = TxDtlsTag()
) : AbstractTag<InternalCancellation>() {
    companion object {
        private const val TAG = "Tx"
        private const val ORIGINAL_TRANSACTION_TAG = "OrgnlTx"
    }

    override fun serialize(xml: XmlSerializer, cancellation: InternalCancellation?) {

        xml.openAndCloseTag(TAG) {
            val transactionInfo = cancellation?.transactionInfo
            // A null isCapture is written as "true" by TxCaptrTag.
            txCaptrTag.serialize(xml, transactionInfo?.isCapture)
            txIdTag.serialize(xml, transactionInfo?.transactionDateTime)
            xml.openAndCloseTag(ORIGINAL_TRANSACTION_TAG) {
                // OrgnlTx holds exactly one key. CUSTOMER_CANCELLATION with transactionKey "abc"
                // writes RcptTxId "abc". The same reason with an empty or null key, or any other
                // reason, writes InitrTxId, even when initiatorTransactionKey is null.
                if (shouldUseItk(cancellation)) {
                    initrTxIdTag.serialize(xml, transactionInfo?.initiatorTransactionKey)
                } else {
                    rcptTxIdTag.serialize(xml, transactionInfo?.transactionKey)
                }
            }
            // The details tag receives the whole cancellation, not just transactionInfo.
            txDtlsTag.serialize(xml, cancellation)
        }
    }

    /**
     *  The initiator transaction key is used when there is no transaction key
     *  or when the cancellation is not a customer cancellation.
     **/
    private fun shouldUseItk(data: InternalCancellation?): Boolean = data?.transactionInfo?.transactionKey.isNullOrEmpty()
            || data?.cancellationReason != ApiCancellationReason.CUSTOMER_CANCELLATION
}
