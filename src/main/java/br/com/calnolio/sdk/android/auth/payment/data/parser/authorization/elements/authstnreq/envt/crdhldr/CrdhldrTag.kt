/*
 * Writes the Crdhldr element: the cardholder name through NmTag, then the Authntcn block. Children
 * appear in call order.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.NmTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class CrdhldrTag(
    private val nmTag: NmTag = NmTag(),
    private val authntcnTag: AuthntcnTag = AuthntcnTag()
) : AbstractTag<ApiRequest>() {

    private val TAG = "Crdhldr"

    override fun serialize(xml: XmlSerializer, request: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            // A null request or card gives a null name here, but Crdhldr and Authntcn are still
            // written.
            nmTag.serialize(xml, request?.card?.cardHolderName)

            authntcnTag.serialize(xml, request)
        }
    }
}
