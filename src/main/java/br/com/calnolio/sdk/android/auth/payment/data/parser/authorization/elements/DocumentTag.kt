/*
 * Builds the whole authorisation XML document. It opens the document, writes the Document root
 * with its namespace attribute, hands everything below the root to AccptrAuthstnReqTag, and then
 * closes the document.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

class DocumentTag(
    private val accptrAuthstnReqTag: AccptrAuthstnReqTag = AccptrAuthstnReqTag()
) : AbstractTag<ApiRequest>() {

    companion object {
        private const val TAG = "Document"

        private const val ENCONDING = "UTF-8"

        private const val ATTRIBUTE = "xmlns"

        private const val ATTRIBUTE_VALUE = "urn:AcceptorAuthorisationRequestV02.1"
    }

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        xml.startDocument(ENCONDING, true)
        xml.openAndCloseTag(TAG) {
            // XmlSerializer takes attributes only straight after a start tag. This call must
            // therefore stay ahead of the child call; if it were moved after it, the serializer
            // would throw IllegalStateException.
            xml.attribute("", ATTRIBUTE, ATTRIBUTE_VALUE)
            accptrAuthstnReqTag.serialize(xml, data)
        }
        xml.endDocument()
    }

}
