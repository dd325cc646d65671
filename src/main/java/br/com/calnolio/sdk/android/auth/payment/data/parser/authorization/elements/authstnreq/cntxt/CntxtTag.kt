/*
 * Writes the Cntxt element: the payment context first, then the sale context. Both child writers
 * get the whole, possibly null, request and pick their own fields from it, so this class does no
 * null handling of its own.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.SaleCntxtTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class CntxtTag(
    private val pmtCntxtTag: PmtCntxtTag = PmtCntxtTag(),
    private val saleCntxtTag: SaleCntxtTag = SaleCntxtTag()
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "Cntxt"
    }

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            pmtCntxtTag.serialize(xml, data)
            saleCntxtTag.serialize(xml, data)
        }
    }

}
