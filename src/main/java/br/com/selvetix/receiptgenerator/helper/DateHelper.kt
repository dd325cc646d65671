/*
 * Formats dates with fixed patterns in the device's default locale; a new SimpleDateFormat is
 * built on each call, so no formatter is shared across threads.
 */
package br.com.selvetix.receiptgenerator.helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object DateHelper {
    const val PATTERN_DATE_DDMMYYYYHHMM = "dd/MM/yyyy \u2022 HH:mm"
    const val PATTERN_DATE_DDMMHMM = "dd/MM - HH:mm"
    const val PATTERN_DATE_DDMMYYYY = "dd/MM/yyyy"
    const val PATTERN_DATE_HHMM = "HH:mm"

    fun formatDateToString(date: Date, pattern: String): String {
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return simpleDateFormat.format(date)
    }
}
