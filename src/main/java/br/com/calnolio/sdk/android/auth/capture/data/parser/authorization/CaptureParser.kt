/*
 * Converts capture requests into XML text and XML responses back into Result values. marshal pairs
 * a fresh serializer with a fresh writer, lets the DocumentTag write the whole document into it,
 * then returns the writer's text. unmarshal wraps the message in a reader, loads it with an
 * XmlLoader and leaves interpretation of the content to DataExtractor.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization

import android.util.Xml
import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.DocumentTag
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer
import org.xmlpull.v1.XmlSerializer

/**
 * Each collaborator except the DocumentTag is a factory invoked per call, so no serializer,
 * writer, reader or loader is shared between calls.
 */
class CaptureParser(
    private val captureDocumentTag: DocumentTag = DocumentTag(),
    private val xmlSerializerProvider: () -> XmlSerializer = {
        Xml.newSerializer()
    },
    private val readerProvider: (String) -> Reader = { message ->
        StringReader(message)
    },
    private val writerProvider: () -> Writer = {
        StringWriter()
    },
    private val xmlLoaderProvider: (Reader) -> XmlLoader = { reader ->
        XmlLoader(reader)
    }
) {

    @Throws(IOException::class)
    fun marshal(request: ApiCaptureRequest): String {
        val xmlSerializer = xmlSerializerProvider.invoke()
        val writer = writerProvider.invoke()

        xmlSerializer.setOutput(writer)

        captureDocumentTag.serialize(xmlSerializer, request)

        return writer.toString()
    }

    fun unmarshal(message: String): Result {
        val reader: Reader = readerProvider.invoke(message)

        val xmlLoader: XmlLoader = xmlLoaderProvider.invoke(reader)

        return DataExtractor.extract(xmlLoader)
    }

}
