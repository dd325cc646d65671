/*
 * Writes card track data as TrckData elements, each holding a TrckNb number and a TrckVal string.
 * serialize picks the source by entry mode. ICC and PICC read only iccTrack2. Every other mode,
 * and a null card, reads magTrack1 to magTrack3. Each candidate passes through addTrack, so zero
 * to three elements appear.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiIccData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiMagStripeData
import org.xmlpull.v1.XmlSerializer

class TrckDataTag(
    private val trckNbTag: TrckNbTag = TrckNbTag(),
    private val trckValTag: TrckValTag = TrckValTag()
) : AbstractTag<ApiCard>() {

    private val TAG = "TrckData"

    private val TRACK_NUMBER_ONE = "1"
    private val TRACK_NUMBER_TWO = "2"
    private val TRACK_NUMBER_THREE = "3"

    /**
     * A null or blank track writes nothing, not even an empty TrckData. For example, a blank
     * magTrack1 with magTrack2 set gives one element, numbered 2.
     */
    private fun addTrack(serializer: XmlSerializer, trackNumber: String, trackData: String?) {
        if (!trackData.isNullOrBlank()) {
            serializer.openAndCloseTag(TAG) {
                trckNbTag.serialize(serializer, trackNumber)
                trckValTag.serialize(serializer, trackData)
            }
        }
    }

    private fun configureIccTrack(serializer: XmlSerializer, data: ApiIccData?) {
        data?.let {
            addTrack(serializer, TRACK_NUMBER_TWO, data.iccTrack2)
        }
    }

    private fun configureMagStripeTrack(serializer: XmlSerializer, data: ApiMagStripeData?) {
        data?.let {
            addTrack(serializer, TRACK_NUMBER_ONE, data.magTrack1)
            addTrack(serializer, TRACK_NUMBER_TWO, data.magTrack2)
            addTrack(serializer, TRACK_NUMBER_THREE, data.magTrack3)
        }
    }

    override fun serialize(xml: XmlSerializer, card: ApiCard?) {
        // A null card has a null entryMode and falls to else. There magStripeData is also null, so
        // nothing is written.
        when (card?.entryMode) {
            ApiEntryModeEnum.ICC,
            ApiEntryModeEnum.PICC ->
                configureIccTrack(xml, card.iccData)
            else ->
                configureMagStripeTrack(xml, card?.magStripeData)
        }
    }
}
