/*
 * Writes a PINFrmt element with the fixed value ISO0; the data parameter is typed Nothing?, so
 * only null can be passed and the input never affects the output.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class PINFrmtTag : AbstractTag<Nothing>() {

    override fun serialize(xml: XmlSerializer, data: Nothing?) {
        xml.doSerialize(tag = TAG, value = PIN_FORMAT)
    }

    companion object {
        private const val TAG = "PINFrmt"
        private const val PIN_FORMAT = "ISO0"
    }

}
