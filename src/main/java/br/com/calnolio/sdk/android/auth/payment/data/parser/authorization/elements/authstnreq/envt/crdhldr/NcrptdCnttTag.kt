/*
 * Writes an NcrptdCntt element wrapping one NcrptdData child that holds the encrypted string from
 * EnvlpdDataTag, null whenever that tag's content type filter rejected the data.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class NcrptdCnttTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        xml.openAndCloseTag(TAG) {
            xml.doSerialize(CHILD_TAG, data)
        }
    }

    companion object {
        private const val TAG = "NcrptdCntt"
        private const val CHILD_TAG = "NcrptdData"
    }
}
