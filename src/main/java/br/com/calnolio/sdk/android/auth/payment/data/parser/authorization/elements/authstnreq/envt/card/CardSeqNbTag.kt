/*
 * Writes the card sequence number as a plain CardSeqNb element, only for the ICC and PICC entry
 * modes; other modes, including PICC_MAG, and a null card write nothing.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import org.xmlpull.v1.XmlSerializer

/**
 * <!ELEMENT CardSeqNb (#PCDATA) >
 */
class CardSeqNbTag : AbstractTag<ApiCard>() {

    companion object {
        private const val TAG = "CardSeqNb"
    }

    override fun serialize(xml: XmlSerializer, card: ApiCard?) {
        when (card?.entryMode) {
            ApiEntryModeEnum.ICC,
            ApiEntryModeEnum.PICC -> {
                // takeIf passes on only a non-null, non-blank value, so null or "  " writes no
                // element at all.
                card.sequenceNumber.takeIf { it.isNullOrBlank().not() }?.let {
                    xml.doSerialize(TAG, it)
                }
            }
            else -> Unit
        }
    }
}
