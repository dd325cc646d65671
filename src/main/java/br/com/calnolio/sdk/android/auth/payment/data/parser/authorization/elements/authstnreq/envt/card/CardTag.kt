/*
 * Writes the Card element, whose only content is the plain card data taken from the request's
 * card.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class CardTag(
    private val plainCardDataTag: PlainCardDataTag = PlainCardDataTag(),
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "Card"
    }

    override fun serialize(xml: XmlSerializer, request: ApiRequest?) {
        // Card is written even when the request or its card is null; the null card is then handed
        // on to PlainCardDataTag.
        xml.openAndCloseTag(TAG) {
            plainCardDataTag.serialize(xml, request?.card)
        }
    }
}
