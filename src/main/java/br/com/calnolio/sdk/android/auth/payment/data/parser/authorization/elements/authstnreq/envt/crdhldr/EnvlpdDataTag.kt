/*
 * Writes the EnvlpdData element from an ApiEncryptionData value, filtering it by content type,
 * then passing it to RcptTag and its encryptedData string to NcrptdCnttTag, in that order.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionContentTypeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import org.xmlpull.v1.XmlSerializer

class EnvlpdDataTag(
    private val rcptTag: RcptTag = RcptTag(),
    private val ncrptdCnttTag: NcrptdCnttTag = NcrptdCnttTag()
) : AbstractTag<ApiEncryptionData>() {

    override fun serialize(xml: XmlSerializer, data: ApiEncryptionData?) {
        xml.openAndCloseTag(TAG) {
            // Both children get this filtered value, so data with any other content type reaches
            // them as null.
            val enctptedData = getData(data)
            rcptTag.serialize(xml, enctptedData)
            ncrptdCnttTag.serialize(xml, enctptedData?.encryptedData)
        }
    }

    // Only data whose content type is ENCRYPTED_DATA is written out
    private fun getData(data: ApiEncryptionData?) : ApiEncryptionData? {
        // Null input yields a null content type, so the result is also null.
        return data
            .takeUnless { data?.encryptionContentType != ApiEncryptionContentTypeEnum.ENCRYPTED_DATA }
    }

    companion object {
        private const val TAG = "EnvlpdData"
    }
}
