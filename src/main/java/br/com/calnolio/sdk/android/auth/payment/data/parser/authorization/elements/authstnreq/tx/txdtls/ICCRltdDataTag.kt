/*
 * Writes the ICCRltdData element holding the card's EMV data, only for cards read by ICC or PICC
 * entry mode.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import org.xmlpull.v1.XmlSerializer

class ICCRltdDataTag : AbstractTag<ApiRequest>() {

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        val card = data?.card
        // A null request or card yields a null entry mode and falls to else, as does every other
        // mode, so no element is written.
        when (card?.entryMode) {
            ApiEntryModeEnum.ICC,
            ApiEntryModeEnum.PICC -> {
                doSerialize(
                    xml = xml,
                    tag = TAG,
                    str = card?.iccData?.emvData
                )
            }
            else -> Unit
        }
    }

    companion object {
        private const val TAG = "ICCRltdData"
    }
}
