/*
 * Converts activation requests to XML text, and XML response text back into a Result. marshal gets
 * a fresh serializer and writer from the providers and points the serializer at the writer. The
 * request document tag then writes the document, and marshal returns the writer's text. unmarshal
 * runs the message through a fresh pull parser into the response document tag, then stamps the
 * given stone code onto a successful result's merchant.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation

import android.util.Xml
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.marshal.RequestDocumentTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.elements.unmarshal.ResponseDocumentTag
import br.com.calnolio.sdk.android.activation.data.parser.activation.response.Result
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlSerializer

/**
 * Each provider is called once per marshal or unmarshal, so separate calls never share a parser,
 * serializer or buffer.
 */
class ActivationParser(
    private val activationRequestDocumentTag: RequestDocumentTag = RequestDocumentTag(),
    private val activationResponseDocumentTag: ResponseDocumentTag = ResponseDocumentTag(),
    private val xmlSerializerProvider: () -> XmlSerializer = { Xml.newSerializer() },
    private val xmlDeserializerProvider: () -> XmlPullParser = { Xml.newPullParser() },
    private val writerProvider: () -> Writer = { StringWriter() },
    private val readerProvider: (String) -> Reader = { StringReader(it) }
) {

    fun marshal(activation: Activation): String {
        val serializer = xmlSerializerProvider()

        val writer = writerProvider()
        // The output must be set before the document tag writes anything. The result is the
        // writer's toString, which for the default StringWriter is all text written.
        serializer.setOutput(writer)

        activationRequestDocumentTag.serialize(serializer, activation)

        return writer.toString()
    }

    // A null from the response tag becomes a Result.Error with the fixed reason and info below.
    // Only a Success has its terminal id overwritten.
    fun unmarshal(message: String, stoneCode: String): Result =
        message
            .byXmlPullParser()
            .let { activationResponseDocumentTag.deserialize(it) }
            ?.also {
                if (it is Result.Success) {
                    it.merchant.terminalId = stoneCode
                }
            }
            ?: Result.Error(NO_RESPONSE_REASON, NO_RESPONSE_ADDITIONAL_INFO)

    // Builds a new pull parser over this string. Nothing is parsed until the response tag advances
    // it.
    private fun String.byXmlPullParser() =
        xmlDeserializerProvider()
            .also { xml ->
                xml.setInput(readerProvider(this))
            }

    companion object {
        private const val NO_RESPONSE_REASON = "Invalid response"
        private const val NO_RESPONSE_ADDITIONAL_INFO = "Returned a null response for Unmarshal"
    }

}
