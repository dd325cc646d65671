/*
 * Writes the AccptrAuthstnReq element: a header element first, then the authorisation request
 * body. Both child writers are constructor parameters with defaults, so other writers can be
 * passed in.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.AuthstnReqTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.header.HdrTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class AccptrAuthstnReqTag(
    private val hdrTag: HdrTag = HdrTag(),
    private val authstnReqTag: AuthstnReqTag = AuthstnReqTag()
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "AccptrAuthstnReq"
    }

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            // The header writer gets only appInfo, not the whole request. A null request passes
            // null on here.
            hdrTag.serialize(xml, data?.appInfo)
            authstnReqTag.serialize(xml, data)
        }
    }

}
