/*
 * Writes a KEKId element whose only child, DerivtnId, carries the given string, which KEKTag
 * supplies from the key derivation id of the encryption data.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class KEKIdTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        xml.openAndCloseTag(TAG) {
            xml.doSerialize(CHILD_TAG, data)
        }
    }

    companion object {
        private const val TAG = "KEKId"
        private const val CHILD_TAG = "DerivtnId"
    }
}
