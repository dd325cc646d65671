/*
 * Parses and formats SDK date and time strings using the device's default locale.
 */
package stone.utils.datacontainermapper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val SDK_DATE_FORMAT = "yyyy-MM-dd"
private const val SDK_TIME_FORMAT = "HH:mm:ss"
/**
 * Date, a space, then time, matching the "$date $time" string built in dateStringToDate.
 */
private const val SDK_DATE_TIME_FORMAT = "$SDK_DATE_FORMAT $SDK_TIME_FORMAT"

/**
 * A fresh SimpleDateFormat per call means no formatter instance is shared across threads. parse
 * throws ParseException when the text does not match the pattern.
 */
internal fun dateStringToDate(date: String, time: String): Date {
    val format = SimpleDateFormat(SDK_DATE_TIME_FORMAT, Locale.getDefault())
    return format.parse("$date $time")
}

internal fun dateToDateString(date: Date): String {
    val format = SimpleDateFormat(SDK_DATE_FORMAT, Locale.getDefault())
    return format.format(date)
}

internal fun dateToTimeString(date: Date): String {
    val format = SimpleDateFormat(SDK_TIME_FORMAT, Locale.getDefault())
    return format.format(date)
}
