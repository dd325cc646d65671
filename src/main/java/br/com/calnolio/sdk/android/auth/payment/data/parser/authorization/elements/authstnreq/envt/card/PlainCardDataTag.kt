/*
 * Writes PlainCardData by calling five child serializers in a fixed order: PAN, expiry date,
 * security code, sequence number, then track data. The wrapper is always written, even for a null
 * card.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import org.xmlpull.v1.XmlSerializer

class PlainCardDataTag(
    private val panTag: PanTag = PanTag(),
    private val xpryDtTag: XpryDtTag = XpryDtTag(),
    private val cardSctyCdTag: CardSctyCdTag = CardSctyCdTag(),
    private val cardSeqNbTag: CardSeqNbTag = CardSeqNbTag(),
    private val trckDataTag: TrckDataTag = TrckDataTag()
) : AbstractTag<ApiCard>() {

    companion object {
        private const val TAG = "PlainCardData"
    }

    override fun serialize(xml: XmlSerializer, card: ApiCard?) {
        xml.openAndCloseTag(TAG) {
            // PAN and expiry get only their own field, while the next three get the whole card;
            // the security code and sequence number children choose by its entry mode whether to
            // write anything.
            panTag.serialize(xml, card?.pan)
            xpryDtTag.serialize(xml, card?.expiryDate)
            cardSctyCdTag.serialize(xml, card)
            cardSeqNbTag.serialize(xml, card)
            trckDataTag.serialize(xml, card)
        }
    }
}
