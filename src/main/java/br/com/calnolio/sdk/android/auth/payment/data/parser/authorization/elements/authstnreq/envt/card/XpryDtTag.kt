package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import android.annotation.SuppressLint
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag
import java.text.SimpleDateFormat
import java.util.Date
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
        // now, not at construction time.
        dateInputFormat.set2DigitYearStart(Date())
        val truncatedDate = truncateDateString(data)
        val date = dateInputFormat.parse(truncatedDate)
        super.serialize(xml, dateOutputFormat.format(date))
    }
}
