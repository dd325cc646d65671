/*
 * Writes the TxDtls element of a capture request, nesting Ccy, TtlAmt and then ICCRltdData in that
 * order. Ccy and TtlAmt are written even when the request or its transaction info is null, as
 * empty elements.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx.txdtls

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest

import org.xmlpull.v1.XmlSerializer

class TxDtlsTag(
    private val ccyTag: CcyTag = CcyTag(),
    private val ttlAmtTag: TtlAmtTag = TtlAmtTag(),
    private val iccRltdDataTag: ICCRltdDataTag = ICCRltdDataTag(),
): AbstractTag<ApiCaptureRequest>() {

    private companion object {
        const val TAG = "TxDtls"
    }

    override fun serialize(xml: XmlSerializer, data: ApiCaptureRequest?) {
        openAndCloseTag(xml, TAG) {
            data?.transactionInfo.also { txInfo ->
                ccyTag.serialize(xml, txInfo?.currency)
                ttlAmtTag.serialize(xml, txInfo?.amount)

                // Omitted entirely when absent rather than written as an empty element.
                txInfo?.iccRelatedDataCapture?.also { data ->
                    iccRltdDataTag.serialize(xml, data)
                }
            }
        }
    }
}
