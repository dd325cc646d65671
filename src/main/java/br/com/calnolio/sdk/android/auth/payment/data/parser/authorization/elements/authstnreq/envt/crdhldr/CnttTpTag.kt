/*
 * Writes a CnttTp element whose value is always "ECRP". The Void argument is ignored, so callers
 * pass null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class CnttTpTag : AbstractTag<Void>() {

    private val DEFAULT_VALUE = "ECRP"
    private val TAG = "CnttTp"

    override fun serialize(xml: XmlSerializer, data: Void?) {
        doSerialize(xml, TAG, DEFAULT_VALUE)
    }
}
