/*
 * Writes CrdhldrOnLinePIN, holding a PIN format element and the request's encryptionData PIN
 * block, only for ONLINE_PIN authentication.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiAuthenticationModeEnum
import org.xmlpull.v1.XmlSerializer

class CrdhldrOnLinePINTag(
    private val pinFrmtTag: PINFrmtTag = PINFrmtTag(),
    private val ncrptdPINBlckTag: NcrptdPINBlckTag = NcrptdPINBlckTag()
) : AbstractTag<ApiRequest>() {

    private val TAG = "CrdhldrOnLinePIN"

    override fun serialize(xml: XmlSerializer, request: ApiRequest?) {
        // A null request or card, or any other mode, returns before the wrapper opens, so no empty
        // element is left behind.
        if (request?.card?.authenticationMode != ApiAuthenticationModeEnum.ONLINE_PIN) return
        xml.openAndCloseTag(TAG) {
            pinFrmtTag.serialize(xml)

            ncrptdPINBlckTag.serialize(xml, request?.encryptionData)
        }
    }
}
