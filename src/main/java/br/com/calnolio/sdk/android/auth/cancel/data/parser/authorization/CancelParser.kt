/*
 * Converts cancellation requests to XML text and XML responses to a Result. marshal gets a fresh
 * serializer and writer from its providers, points the serializer at the writer and lets
 * DocumentTag write the request. unmarshal wraps the text in a reader, loads it and passes the
 * loader to DataExtractor. Every collaborator comes from a constructor provider, so tests can
 * substitute them.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization

import android.util.Xml

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.DocumentTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader

import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer

import org.xmlpull.v1.XmlSerializer

/**
 * Parses [InternalCancellation] into the appropriate xml tags and
 * also processes the received response, extracting its data.
 *
 * @see [DataExtractor]
 */
class CancelParser(
    private val cancellationDocumentTag: DocumentTag = DocumentTag(),
    private val xmlSerializerProvider: () -> XmlSerializer = { Xml.newSerializer() },
    private val readerProvider: (String) -> Reader = { StringReader(it) },
    private val writerProvider: () -> Writer = { StringWriter() },
    private val xmlLoaderProvider: (Reader) -> XmlLoader = { XmlLoader(it) }
) {

    @Throws(IOException::class)
    fun marshal(request: InternalCancellation): String {
        val serializer = xmlSerializerProvider()
        val writer = writerProvider()

        serializer.setOutput(writer)
        cancellationDocumentTag.serialize(serializer, request)

        // The result comes from the writer's toString, which holds the written XML with the
        // default StringWriter provider.
        return writer.toString()
    }

    fun unmarshal(message: String): Result {
        val reader = readerProvider(message)
        val loader = xmlLoaderProvider(reader)
        return DataExtractor.extract(loader)
    }
}
