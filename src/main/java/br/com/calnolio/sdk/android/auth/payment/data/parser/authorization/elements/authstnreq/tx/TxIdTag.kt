/*
 * Writes a TxId element holding a TxDtTm timestamp and a TxRef reference. Both are produced at
 * serialization time rather than taken from input data.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import android.annotation.SuppressLint
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import org.xmlpull.v1.XmlSerializer

/**
 * By default, the reference is a random UUID with its hyphens removed, which gives 32 hex
 * characters.
 */
class TxIdTag(
    private val txDtTmTag: TxDtTmTag = TxDtTmTag(),
    private val txRefTag: TxRefTag = TxRefTag(),
    private val dateProvider: () -> Date = { Date() },
    private val uuidProvider: () -> String = { UUID.randomUUID().toString().replace("-", "") }
) : AbstractTag<Void?>() {

    // Formats to whole seconds in the default time zone, with no zone marker.
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    // The data argument is ignored. Each call queries the providers again, so each call gets a new
    // reference.
    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(TAG) {
            txDtTmTag.serialize(xml, dateFormat.format(dateProvider()))
            txRefTag.serialize(xml, uuidProvider())
        }
    }

    companion object {
        private const val TAG = "TxId"
    }
}
