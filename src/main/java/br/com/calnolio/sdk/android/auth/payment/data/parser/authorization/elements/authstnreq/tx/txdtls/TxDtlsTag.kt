/*
 * Writes the TxDtls element, whose children come in a fixed order: currency, total amount, account
 * type, chip data, then recurring data. Each child reads its own part of the request, and a null
 * request passes null to each.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class TxDtlsTag(
    private val ccyTag: CcyTag = CcyTag(),
    private val ttlAmtTag: TtlAmtTag = TtlAmtTag(),
    private val acctTpTag: AcctTpTag = AcctTpTag(),
    private val iccRltdDataTag: ICCRltdDataTag = ICCRltdDataTag(),
    private val rcrngTxTag: RcrngTxTag = RcrngTxTag()
) : AbstractTag<ApiRequest>() {

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        openAndCloseTag(xml, TAG) {

            val transaction = data?.transaction

            ccyTag.serialize(xml)
            ttlAmtTag.serialize(xml, transaction?.amount)
            acctTpTag.serialize(xml, transaction?.transactionType?.value)
            // The whole request is passed because the chip data comes from the card, not the
            // transaction.
            iccRltdDataTag.serialize(xml, data)
            rcrngTxTag.serialize(xml, transaction?.installment)

        }
    }

    companion object {
        private const val TAG = "TxDtls"
    }
}
