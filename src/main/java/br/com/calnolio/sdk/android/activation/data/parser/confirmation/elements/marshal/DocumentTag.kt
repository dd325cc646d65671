/*
 * Produces the whole confirmation XML document. It starts the document, writes a Document root
 * carrying three namespace declarations, passes the confirmation to the status report child and
 * then ends the document. The serializer must already have its output set before serialize is
 * called.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import org.xmlpull.v1.XmlSerializer

class DocumentTag(private val stsRptTag: StsRptTag = StsRptTag()) :
    AbstractTag<Confirmation>() {

    override val tag = "Document"

    override fun serialize(xml: XmlSerializer, confirmation: Confirmation?) {
        // startDocument writes the XML declaration with this encoding and standalone set to true,
        // and it must come before any element.
        xml.startDocument(ENCONDING, true)
        xml.openAndCloseTag(tag) {
            // XmlSerializer accepts attributes only right after a start tag, so these three calls
            // must stay ahead of the child serialization below. They are plain attributes with an
            // empty namespace rather than prefixes registered through setPrefix.
            xml.attribute("", ATTRIBUTE_XMLNS_XSD, ATTRIBUTE_XMLNS_XSD_VALUE)
            xml.attribute("", ATTRIBUTE_XMLNS_XSI, ATTRIBUTE_XMLNS_XSI_VALUE)
            xml.attribute("", ATTRIBUTE_XMLNS, ATTRIBUTE_XMLNS_VALUE)
            stsRptTag.serialize(xml, confirmation)
        }
        // endDocument closes any elements still open and flushes the output.
        xml.endDocument()
    }

    internal companion object {
        private const val ENCONDING = "UTF-8"

        private const val ATTRIBUTE_XMLNS_XSD = "xmlns:xsd"
        private const val ATTRIBUTE_XMLNS_XSD_VALUE = "http://www.w3.org/2001/XMLSchema"

        private const val ATTRIBUTE_XMLNS_XSI = "xmlns:xsi"
        private const val ATTRIBUTE_XMLNS_XSI_VALUE = "http://www.w3.org/2001/XMLSchema-instance"

        private const val ATTRIBUTE_XMLNS = "xmlns"
        private const val ATTRIBUTE_XMLNS_VALUE = "urn:StatusReportV02.1"
    }

}
