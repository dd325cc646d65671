/*
 * Writes a TxId element whose TxDtTm child holds the given date as text and whose TxRef child
 * holds a reference drawn from uuidProvider.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import android.annotation.SuppressLint
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class TxIdTag(
    private val txDtTmTag: TxDtTmTag = TxDtTmTag(),
    private val txRefTag: TxRefTag = TxRefTag(),
    private val uuidProvider: () -> String = { UUID.randomUUID().toString().replace("-", "") }
) : AbstractTag<Date>() {
    // The pattern has no zone offset and no explicit time zone, so the text follows the device's
    // default zone.
    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    companion object {
        private const val TAG = "TxId"
    }

    override fun serialize(xml: XmlSerializer, date: Date?) =
        xml.openAndCloseTag(TAG) {
            txDtTmTag.serialize(xml, dateFormat.format(date))
            // A new reference is drawn on every call. The default is a random UUID without its
            // four hyphens, leaving 32 hex characters.
            txRefTag.serialize(xml, uuidProvider())
        }
}
