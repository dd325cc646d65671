/*
 * Writes the AuthstnReq element. Its children are the environment, context and transaction
 * elements, each produced by its own injected writer from the same full request. The writers are
 * called in a fixed order, and that order decides the order of the children in the output XML.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.CntxtTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.EnvtTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.TxTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class AuthstnReqTag(
    private val envtTag: EnvtTag = EnvtTag(),
    private val cntxtTag: CntxtTag = CntxtTag(),
    private val txTag: TxTag = TxTag()
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "AuthstnReq"
    }

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        xml.openAndCloseTag(TAG) {
            envtTag.serialize(xml, data)
            cntxtTag.serialize(xml, data)
            txTag.serialize(xml, data)
        }
    }

}
