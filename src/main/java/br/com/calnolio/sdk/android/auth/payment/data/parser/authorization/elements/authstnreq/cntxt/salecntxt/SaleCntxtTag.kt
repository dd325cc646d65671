/*
 * Serializes the SaleCntxt part of an ApiRequest. Any sponsored merchant data is handed to
 * SpnsrdMrchntTag, which comes in through the constructor with a default instance.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt.SpnsrdMrchntTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class SaleCntxtTag(private val spnsrdMrchntTag: SpnsrdMrchntTag = SpnsrdMrchntTag()) : AbstractTag<ApiRequest>() {

    override fun serialize(xml: XmlSerializer, request: ApiRequest?) {
        // openAndCloseTag runs for SaleCntxt even when the request or its sponsoredMerchantInfo is
        // null, and only the nested call is skipped.
        xml.openAndCloseTag(TAG) {
            request?.sponsoredMerchantInfo?.let {
                spnsrdMrchntTag.serialize(xml, it)
            }
        }
    }

    companion object {
        private const val TAG = "SaleCntxt"
    }

}
