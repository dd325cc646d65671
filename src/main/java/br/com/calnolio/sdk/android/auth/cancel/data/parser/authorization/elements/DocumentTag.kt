/*
 * Produces the whole XML document for a cancellation request. It starts the document, opens the
 * root Document element with its namespace declaration, hands the body to AccptrCxlReqTag, and
 * then ends the document. Of these tag classes, only this one calls startDocument and endDocument.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class DocumentTag(
    private val accptrCxlReqTag: AccptrCxlReqTag = AccptrCxlReqTag()
) : AbstractTag<InternalCancellation>() {

    override fun serialize(xml: XmlSerializer, cancellation: InternalCancellation?) {
        with(xml) {
            // Declares UTF-8 and standalone="yes" in the XML prolog, which has to be written
            // before any element.
            startDocument(ENCONDING, true)
            openAndCloseTag(this, TAG) {
                // XmlSerializer only accepts attributes directly after a start tag, so this must
                // stay the first call in the block, before any child is written; the empty
                // namespace makes it a plain xmlns attribute.
                attribute("", ATTRIBUTE, ATTRIBUTE_VALUE)
                accptrCxlReqTag.serialize(this, cancellation)
            }
            // Per the XmlPull API, endDocument closes any start tags still open and flushes the
            // output.
            endDocument()
        }
    }

    companion object {
        private const val TAG = "Document"
        private const val ENCONDING = "UTF-8"
        private const val ATTRIBUTE = "xmlns"
        private const val ATTRIBUTE_VALUE = "urn:AcceptorCancellationRequestV02.1"
    }
}
