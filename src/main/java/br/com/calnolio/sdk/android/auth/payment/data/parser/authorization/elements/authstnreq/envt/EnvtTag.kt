/*
 * Writes the Envt element of an authorization request by calling four child serializers in a fixed
 * order: merchant, POI, card and cardholder. Each child arrives through the constructor with a
 * default instance, so any of them can be replaced. Only the merchant child gets a narrowed value,
 * the merchant info; the other three receive the whole request, possibly null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card.CardTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr.CrdhldrTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.poi.POITag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class EnvtTag(
    private val mrchntTag: MrchntTag = MrchntTag(),
    private val poiTag: POITag = POITag(),
    private val cardTag: CardTag = CardTag(),
    private val crdhldrTag: CrdhldrTag = CrdhldrTag()
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "Envt"
    }

    override fun serialize(xml: XmlSerializer, request: ApiRequest?) {
        // The children are written inside this block in call order, so moving these lines changes
        // the order of elements in the XML.
        xml.openAndCloseTag(TAG) {
            mrchntTag.serialize(xml, request?.merchantInfo)
            poiTag.serialize(xml, request)
            cardTag.serialize(xml, request)
            crdhldrTag.serialize(xml, request)
        }
    }
}
