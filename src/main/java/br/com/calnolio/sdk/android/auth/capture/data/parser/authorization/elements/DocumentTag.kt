/*
 * Acts as the root of the capture XML. It starts the document in UTF-8 marked standalone and
 * writes the Document element with its default namespace. It then hands the request to
 * AccptrCmpltnAdvcTag for all inner content and ends the document. The caller supplies the
 * XmlSerializer with its output already set.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import org.xmlpull.v1.XmlSerializer

/**
 * Classe responsavel por serializar o xml de Capture:
 *     <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
 *     <Document xmlns="urn:AcceptorCompletionAdviceV02.1">
 *         ...
 *     </Document>
 *
 */
class DocumentTag(
    private val accptrCmpltnAdvcTag: AccptrCmpltnAdvcTag = AccptrCmpltnAdvcTag(),
) : AbstractTag<ApiCaptureRequest>() {

    override fun serialize(
        xml: XmlSerializer,
        request: ApiCaptureRequest?
    ) {
        with(xml) {
            startDocument(ENCONDING, true)
            openAndCloseTag(TAG) {
                // The namespace is written as a plain xmlns attribute with an empty namespace URI.
                // XmlSerializer accepts attributes only right after a start tag, so this call must
                // come before the child content is serialized.
                attribute("", ATTRIBUTE, ATTRIBUTE_VALUE)
                accptrCmpltnAdvcTag.serialize(this, request)
            }
            // Ending the document closes any elements still open and flushes the serializer
            // output.
            endDocument()
        }
    }

    internal companion object {
        private const val ENCONDING = "UTF-8"
        private const val TAG = "Document"
        private const val ATTRIBUTE = "xmlns"
        private const val ATTRIBUTE_VALUE = "urn:AcceptorCompletionAdviceV02.1"
    }
}
