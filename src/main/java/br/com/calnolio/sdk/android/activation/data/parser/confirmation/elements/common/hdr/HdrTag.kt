/*
 * Writes the Hdr header element of the confirmation XML. It holds three children with fixed
 * values, DwnldTrf, FrmtVrsn and XchgId, followed by a CreDtTm creation timestamp. It takes no
 * input data. The child tag objects and the clock are constructor parameters with defaults, so a
 * caller can supply a fixed dateProvider to get a predictable timestamp.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.hdr

import android.annotation.SuppressLint

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.common.AbstractTag

import java.text.SimpleDateFormat
import java.util.Date

import org.xmlpull.v1.XmlSerializer

class HdrTag(
    private val dwnldTrfTag: DwnldTrfTag = DwnldTrfTag(),
    private val frmtVrsnTag: FrmtVrsnTag = FrmtVrsnTag(),
    private val xchgIdTag: XchgIdTag = XchgIdTag(),
    private val creDtTmTag: CreDtTmTag = CreDtTmTag(),
    private val dateProvider: () -> Date = { Date() }
) : AbstractTag<Void?>() {

    companion object {
        private const val TAG_DWNLD_TRF_VALUE = "false"
        private const val TAG_FRMT_VRSN_VALUE = "2.0"
        private const val TAG_XCHGID_VALUE = "549"
    }

    override val tag: String
        get() = "Hdr"

    // Formats local time in the default time zone, to the second, with no zone offset and no
    // milliseconds.
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    override fun serialize(xml: XmlSerializer, data: Void?) {
        xml.openAndCloseTag(tag) {
            dwnldTrfTag.serialize(xml, TAG_DWNLD_TRF_VALUE)
            frmtVrsnTag.serialize(xml, TAG_FRMT_VRSN_VALUE)
            xchgIdTag.serialize(xml, TAG_XCHGID_VALUE)
            // The clock is read once per serialize call, so each Hdr carries the time at which it
            // was written.
            dateFormat.format(dateProvider()).let {
                creDtTmTag.serialize(xml, it)
            }
        }
    }
}
