/*
 * Writes the Ccy element with the fixed VALUE constant, ignoring any data, which is why TxDtlsTag
 * calls it without arguments.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class CcyTag : AbstractTag<Void>() {

    override fun serialize(xml: XmlSerializer, data: Void?) {
        doSerialize(xml, TAG, VALUE)
    }

    companion object {
        private const val TAG = "Ccy"
        private const val VALUE = "0986"
    }
}
