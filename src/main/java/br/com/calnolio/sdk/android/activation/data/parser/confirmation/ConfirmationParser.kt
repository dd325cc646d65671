/*
 * Converts a Confirmation request into an XML string and classifies an XML reply as success or
 * error. The serializer, writer, reader and loader are built through injected factory lambdas on
 * every call, so tests can swap them and nothing is reused between calls. marshal hands the
 * serializer to DocumentTag, which writes the document content, while unmarshal only checks the
 * reply for the rejection tag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation

import android.util.Xml
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal.DocumentTag
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import br.com.calnolio.sdk.android.activation.data.parser.confirmation.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer
import org.xmlpull.v1.XmlSerializer

class ConfirmationParser(
        private val documentTag: DocumentTag = DocumentTag(),
        private val xmlSerializerProvider: () -> XmlSerializer = { Xml.newSerializer() },
        private val writerProvider: () -> Writer = { StringWriter() },
        private val readerProvider: (String) -> Reader = { StringReader(it) },
        private val xmlLoaderProvider: (Reader) -> XmlLoader = { XmlLoader(it) }
) {

    fun marshal(request: Confirmation): String {
        val xmlSerializer = xmlSerializerProvider.invoke()
        val stringWriter = writerProvider.invoke()
        xmlSerializer.setOutput(stringWriter)
        documentTag.serialize(xmlSerializer, request)
        return stringWriter.toString()
    }

    fun unmarshal(message: String): Result {
        val stringReader = readerProvider.invoke(message)
        val loader = xmlLoaderProvider.invoke(stringReader)
        // Any reply lacking the rejection tag counts as Success, whatever else it contains.
        return if (loader.hasTag(REJECTION_TAG)) Result.Error else Result.Success
    }

    companion object {
        /**
         * Element name whose presence anywhere in a reply marks it as rejected.
         */
        const val REJECTION_TAG = "TermnlMgmtRjctn"
    }
}
