/*
 * Gson deserializer that turns JSON strings in one fixed millisecond-precision pattern, ending in
 * a literal Z, into Date values read as UTC.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GsonDateAdapter : JsonDeserializer<Date> {
    private val locale: Locale = Locale.US

    /**
     * The quoted Z is matched as plain text, so UTC comes from the time zone set here, not from
     * the string.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale).also { safeDateFormat ->
        safeDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext): Date {
        try {
            // Locks the shared formatter because SimpleDateFormat is not thread-safe; a
            // ParseException is rethrown as JsonParseException for Gson.
            return synchronized(dateFormat) { dateFormat.parse(jsonElement.asString)!! }
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }
    }
}
