/*
 * Writes the Tx element for a capture request. It holds a generated TxId, then an OrgnlTx wrapper
 * with the request's transaction key as RcptTxId, then the transaction details. The children
 * appear in the order of the calls inside the openAndCloseTag block.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx

import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx.txdtls.TxDtlsTag
import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest

import org.xmlpull.v1.XmlSerializer

class TxTag(
    private val txIdTag: TxIdTag = TxIdTag(),
    private val rcptTxIdTag: RcptTxIdTag = RcptTxIdTag(),
    private val txDtlsTag: TxDtlsTag = TxDtlsTag()
) : AbstractTag<ApiCaptureRequest>() {

    override fun serialize(xml: XmlSerializer, request: ApiCaptureRequest?) {
        xml.openAndCloseTag(TAG) {
            // A null request still reaches every child serializer, which then gets null values.
            val txInfo = request?.transactionInfo
            txIdTag.serialize(xml)
            xml.openAndCloseTag(ORIGINAL_TRANSACTION_TAG) {
                rcptTxIdTag.serialize(xml, txInfo?.transactionKey)
            }
            txDtlsTag.serialize(xml, request)
        }
    }

    companion object {
        private const val TAG = "Tx"
        private const val ORIGINAL_TRANSACTION_TAG = "OrgnlTx"
    }
}
