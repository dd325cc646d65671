/*
 * Writes the fallback indicator element, but only when fallback is switched on.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class FllbckIndTag : AbstractTag<Boolean>() {

    companion object {
        private const val TAG = "FllbckInd"
    }

    override fun serialize(xml: XmlSerializer, data: Boolean?) {
        // Null and false both write nothing. Only true emits FllbckInd, with the text "true".
        if (data != true) {
            return
        }

        xml.doSerialize(TAG, "true")
    }

}
