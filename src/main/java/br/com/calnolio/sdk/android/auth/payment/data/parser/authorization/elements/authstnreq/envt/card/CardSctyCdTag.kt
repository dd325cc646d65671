/*
 * Writes the card security code as a CardSctyCd element holding CSCVal, but only for the MAG and
 * PICC_MAG entry modes. A null card or any other entry mode writes nothing.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import org.xmlpull.v1.XmlSerializer

/**
 * <!ELEMENT CardSctyCd (CSCVal) >
 */
class CardSctyCdTag : AbstractTag<ApiCard>() {
    companion object {
        private const val TAG = "CardSctyCd"
        private const val CHILD_TAG = "CSCVal"
    }

    override fun serialize(xml: XmlSerializer, card: ApiCard?) {
        // A null card makes this expression null, so it falls into the else branch; reaching the
        // magnetic-stripe branch means card is non-null.
        when (card?.entryMode) {
            ApiEntryModeEnum.MAG,
            ApiEntryModeEnum.PICC_MAG
            -> {
                serializeIfIsNotNull(xml, card)
            }
            else -> Unit
        }
    }

    private fun serializeIfIsNotNull(xml: XmlSerializer, card: ApiCard) {
        // Both the wrapper and the child are left out when magStripeData or its securityCode is
        // null, or when the code is blank.
        card.magStripeData?.securityCode?.takeIf { it.isNotBlank() }?.let{
            xml.openAndCloseTag(TAG) {
                xml.doSerialize(CHILD_TAG, it)
            }
        }
    }
}
