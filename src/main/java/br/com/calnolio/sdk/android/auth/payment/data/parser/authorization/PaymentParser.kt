/*
 * Converts between requests and XML text. marshal serializes an ApiRequest through the DocumentTag
 * tree, and unmarshal feeds a response string through an XmlLoader into DataExtractor. Every I/O
 * object comes from a constructor lambda, and the default lambdas create a fresh serializer,
 * writer, reader and loader on each call.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

import android.util.Xml
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.DocumentTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer
import org.xmlpull.v1.XmlSerializer

class PaymentParser(
    private val authorizationDocumentTag: DocumentTag = DocumentTag(),
    private val xmlSerializerProvider: () -> XmlSerializer = {
        Xml.newSerializer()
    },
    private val readerProvider: (String) -> Reader = { xml -> StringReader(xml) },
    private val writerProvider: () -> Writer = { StringWriter() },
    private val xmlLoaderProvider: (Reader) -> XmlLoader = { xmlReader ->
        XmlLoader(xmlReader)
    },
) {
    @Throws(IOException::class)
    fun marshal(request: ApiRequest): String {
        val xmlSerializer = xmlSerializerProvider.invoke()
        val stringWriter = writerProvider.invoke()
        // Output must be attached before serialize writes anything, or the serializer has nowhere
        // to emit.
        xmlSerializer.setOutput(stringWriter)
        authorizationDocumentTag.serialize(xmlSerializer, request)

        // The result is whatever the writer's toString gives, which for the default StringWriter
        // is all text written so far.
        return stringWriter.toString()
    }

    // A rejection comes back as Result.Error, while an unparseable transaction date escapes as an
    // exception from DataExtractor.
    fun unmarshal(message: String): Result {
        val xmlReader = readerProvider.invoke(
            message
        )

        val xmlLoader = xmlLoaderProvider.invoke(
            xmlReader
        )

        return DataExtractor.extract(xmlLoader)
    }
}
