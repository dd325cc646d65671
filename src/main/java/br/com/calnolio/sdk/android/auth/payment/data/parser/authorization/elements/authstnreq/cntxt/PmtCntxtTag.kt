/*
 * Writes the PmtCntxt element from the request's card and transaction, in this order: entry mode,
 * fallback indicator, transaction channel. When card or transaction data is missing, it is passed
 * on as null or skipped, and never dereferenced.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class PmtCntxtTag(
    private val cardDataNtryMdTag: CardDataNtryMdTag = CardDataNtryMdTag(),
    private val fllbckIndTag: FllbckIndTag = FllbckIndTag(),
    private val txChanlTag: TxChanlTag = TxChanlTag()
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "PmtCntxt"
    }

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            val card = data?.card
            val transaction = data?.transaction

            cardDataNtryMdTag.serialize(xml, card?.entryMode?.value)
            fllbckIndTag.serialize(xml, transaction?.isFallbackEnabled)

            // If there is no transaction, or its channel is null, the TxChanl element is left out
            // entirely.
            if (transaction != null) {
                transaction.transactionChannel?.let {
                    txChanlTag.serialize(xml, it)
                }
            }
        }
    }

}
