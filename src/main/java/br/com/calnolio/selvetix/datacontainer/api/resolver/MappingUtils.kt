package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.database.Cursor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The quoted 'Z' is a literal character, so no zone offset is written or read.
 */
const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
private val LOCALE_BR = Locale.forLanguageTag("pt_BR")

internal fun Date.format(): String {
    // A new SimpleDateFormat is made per call because instances are not thread-safe.
    return SimpleDateFormat(
        DATE_TIME_FORMAT,
        LOCALE_BR
    ).format(this)
}

/**
 * A null cursor yields an empty list. The cursor is always closed, even if the mapper throws.
 */
internal inline fun <T> Cursor?.toDataList(cursorMapper: (Cursor) -> T): List<T> {
    val dataList = mutableListOf<T>()
    this?.use {
        if (it.moveToFirst()) {
            // The mapper must read only the current row. Moving the cursor inside it would skip
            // rows.
            while (!it.isAfterLast) {
                dataList.add(cursorMapper(it))
                it.moveToNext()
            }
        }
    }
    return dataList
}


/**
 * Returns null for a null cursor, so a missing cursor stays distinct from zero rows.
 */
internal inline fun <T> Cursor?.toDataListOrNull(cursorMapper: (Cursor) -> T): List<T>? {
    return this?.use {
        val dataList = mutableListOf<T>()
        if (this.moveToFirst()) {
            while (!it.isAfterLast) {
                dataList.add(cursorMapper(it))
                it.moveToNext()
            }
        }
        return@use dataList
    }
}

/**
 * Deserializes a `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'` String to [Date] or throws a [IllegalArgumentException]
 * if the parser yields no date.
 */
internal fun String.toDate(): Date {
    return SimpleDateFormat(
        DATE_TIME_FORMAT,
        LOCALE_BR
    ).parse(this) ?: throw IllegalArgumentException("Incorrect date format, should be used format $DATE_TIME_FORMAT")
}

/**
 * Deserializes a `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'` String to [Date] or `null` if input is `null` or
 * throws a [IllegalArgumentException] if the parser yields no date.
 */
internal fun String?.toDateNullSafe(): Date? {
    // Null input returns null without parsing.
    return this?.let {
        SimpleDateFormat(
            DATE_TIME_FORMAT,
            LOCALE_BR
        ).parse(it) ?: throw IllegalArgumentException("Incorrect date format, should be used format $DATE_TIME_FORMAT")
    }
}
