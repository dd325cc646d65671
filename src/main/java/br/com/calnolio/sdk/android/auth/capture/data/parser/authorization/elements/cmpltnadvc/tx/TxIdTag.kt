/*
 * Writes a TxId element that holds a TxDtTm timestamp followed by a TxRef identifier, both made
 * during serialization rather than read from input. The injected providers let each call take a
 * fresh date and a random UUID with its dashes removed, which leaves 32 hex characters.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.elements.cmpltnadvc.tx

import android.annotation.SuppressLint

import br.com.calnolio.sdk.android.auth.capture.data.parser.elements.AbstractTag

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import org.xmlpull.v1.XmlSerializer

class TxIdTag(
    private val txDtTmTag: TxDtTmTag = TxDtTmTag(),
    private val txRefTag: TxRefTag = TxRefTag(),
    private val dateProvider: () -> Date = { Date() },
    private val uuidProvider: () -> String = {
        UUID.randomUUID().toString().replace("-", "")
    }
) : AbstractTag<Nothing?>() {

    // Uses the default time zone and leaves out milliseconds and any offset.
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    override fun serialize(xml: XmlSerializer, v: Nothing?) {
        xml.openAndCloseTag(TAG) {
            val date = dateFormat.format(dateProvider())
            txDtTmTag.serialize(xml, date)
            txRefTag.serialize(xml, uuidProvider())
        }
    }

    companion object {
        private const val TAG = "TxId"
    }
}
