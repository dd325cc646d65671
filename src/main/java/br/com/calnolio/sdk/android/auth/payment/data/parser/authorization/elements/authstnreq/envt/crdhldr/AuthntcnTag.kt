/*
 * Writes the Authntcn element: first AuthntcnMtd with the card's mode value, then the PIN block,
 * which appears only for ONLINE_PIN.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class AuthntcnTag(
    private val authntcnMtdTag: AuthntcnMtdTag = AuthntcnMtdTag(),
    private val crdhldrOnLinePINTag: CrdhldrOnLinePINTag = CrdhldrOnLinePINTag()
) : AbstractTag<ApiRequest>() {

    private val TAG = "Authntcn"

    override fun serialize(xml: XmlSerializer, request: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            // A missing request, card or mode passes null here, but the Authntcn wrapper is still
            // written.
            authntcnMtdTag.serialize(xml, request?.card?.authenticationMode?.value)

            crdhldrOnLinePINTag.serialize(xml, request)
        }
    }
}
