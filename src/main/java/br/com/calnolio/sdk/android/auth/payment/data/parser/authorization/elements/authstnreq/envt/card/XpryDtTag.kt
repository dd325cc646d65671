package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import android.annotation.SuppressLint
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag
import java.text.SimpleDateFormat
import java.util.Calendar
import org.xmlpull.v1.XmlSerializer

/**
 * Turns a yyMM expiry into yyyy-MM.
 */
@SuppressLint("SimpleDateFormat")
class XpryDtTag : BasicTag() {
    override val tag = "XpryDt"

    private val dateInputFormat = SimpleDateFormat("yyMM")
    private val dateOutputFormat = SimpleDateFormat("yyyy-MM")

    private fun truncateDateString(data: String?): String? {
        return try {
            // Only the first four characters are kept, so longer input such as yyMMdd is read as
            // yyMM.
            data?.take(4)
        } catch (exception: IndexOutOfBoundsException) {
            null
        }
    }

    override fun serialize(xml: XmlSerializer, data: String?) {
        // Reset on every call so two-digit years are placed in the hundred-year window starting
        // fifty years back from now, not at construction time: a card that expires this month or
        // has expired keeps its century.
        dateInputFormat.set2DigitYearStart(Calendar.getInstance().apply { add(Calendar.YEAR, -50) }.time)
        val truncatedDate = truncateDateString(data)
        // A card without an expiry, or with one that is not a yyMM date, gives an empty element,
        // as a null does in every BasicTag.
        val date = truncatedDate?.let { runCatching { dateInputFormat.parse(it) }.getOrNull() }
        super.serialize(xml, date?.let { dateOutputFormat.format(it) })
    }
}
