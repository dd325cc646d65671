/*
 * Writes an Activation request as a complete XML document. It starts the document, opens a
 * Document root that carries the XSD, XSI and default namespace declarations, and hands the same
 * serializer and data to StsRptTag for the body. It then ends the document. The root attributes
 * are written before the nested StsRpt call because XmlSerializer accepts attributes only until
 * child content begins.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.common.AbstractTag
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import org.xmlpull.v1.XmlSerializer

class RequestDocumentTag(
        private val stsRptTag: StsRptTag = StsRptTag()
) : AbstractTag<Activation>() {

    override val tag: String = "Document"

    override fun serialize(xml: XmlSerializer, data: Activation?) {
        // The true flag marks the document as standalone in the XML declaration.
        xml.startDocument(ENCONDING, true)
        xml.openAndCloseTag(tag) {
            xml.attribute("", ATTRIBUTE_XMLNS_XSD, ATTRIBUTE_XMLNS_XSD_VALUE)
            xml.attribute("", ATTRIBUTE_XMLNS_XSI, ATTRIBUTE_XMLNS_XSI_VALUE)
            xml.attribute("", ATTRIBUTE_XMLNS, ATTRIBUTE_XMLNS_VALUE)
            stsRptTag.serialize(xml, data)
        }
        xml.endDocument()
    }

    companion object {
        private const val ENCONDING = "UTF-8"
        private const val ATTRIBUTE_XMLNS_XSD = "xmlns:xsd"
        private const val ATTRIBUTE_XMLNS_XSD_VALUE = "http://www.w3.org/2001/XMLSchema"
        private const val ATTRIBUTE_XMLNS_XSI = "xmlns:xsi"
        private const val ATTRIBUTE_XMLNS_XSI_VALUE = "http://www.w3.org/2001/XMLSchema-instance"
        private const val ATTRIBUTE_XMLNS = "xmlns"
        private const val ATTRIBUTE_XMLNS_VALUE = "urn:StatusReportV02.1"
    }
}
