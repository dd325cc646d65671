/*
 * Builds the Tx element of an authorization request from an ApiRequest, delegating each child
 * element to a tag object injected through the constructor with defaults. Inside the lambda given
 * to openAndCloseTag, children are written in a fixed order: capture flag, transaction id,
 * merchant category code, initiator id, optional sale reference, then transaction details. A null
 * request still opens Tx and passes null values to each child.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls.TxDtlsTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class TxTag(
    private val txCaptrTag: TxCaptrTag = TxCaptrTag(),
    private val txIdTag: TxIdTag = TxIdTag(),
    private val initrTxIdTag: InitrTxIdTag = InitrTxIdTag(),
    private val saleRefIdTag: SaleRefIdTag = SaleRefIdTag(),
    private val txDtlsTag: TxDtlsTag = TxDtlsTag(),
    private val mrchntCtgyCdTag: MrchntCtgyCdTag = MrchntCtgyCdTag()
) : AbstractTag<ApiRequest>() {
    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        openAndCloseTag(xml, TAG) {

            val transaction = data?.transaction
            val sponsoredMerchantInfo = data?.sponsoredMerchantInfo

            txCaptrTag.serialize(xml, transaction?.isToCapture)
            txIdTag.serialize(xml)
            mrchntCtgyCdTag.serialize(xml, sponsoredMerchantInfo?.merchantCategoryCode)
            initrTxIdTag.serialize(xml, transaction?.initiatorId)

            val orderId = transaction?.orderId
            // The sale reference is written only for a non-null, non-blank order id, so an order
            // id of "  " writes no SaleRefId element.
            if (orderId != null && orderId.isNotBlank())
                saleRefIdTag.serialize(xml, orderId)

            // The whole request goes down because TxDtlsTag reads both the transaction and the
            // card.
            txDtlsTag.serialize(xml = xml, data = data)

        }
    }

    companion object {
        private const val TAG = "Tx"
    }
}
