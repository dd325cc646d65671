package cielo.sdk.utils

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.util.Log

class SingleLineQueryProvider(private val contentResolver: ContentResolver) {

    /**
     * Convert cursor to a map with a single line
     * @param cursor the cursor to get data from
     * @return a map of objects
     */
    private fun toMap(cursor: Cursor, ): Map<String, Any?> {
        // Only the first row is read, and a cursor with no rows gives an empty map.
        if (!cursor.moveToFirst())
            return mapOf()

        return (0..<cursor.columnCount).associate {
            val column = cursor.getColumnName(it)
            val value = when (cursor.getType(it)) {
                Cursor.FIELD_TYPE_NULL -> null
                // INTEGER columns are returned as Long and FLOAT columns as Float.
                Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(it)
                Cursor.FIELD_TYPE_STRING -> cursor.getString(it)
                Cursor.FIELD_TYPE_FLOAT -> cursor.getFloat(it)
                Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(it)
                else -> throw IllegalStateException("Unknown column type")
            }

            // If two columns share a name, associate keeps the last one.
            column to value
        }
    }

    /**
     * Retrieve data from a content provider
     * @param uriString the URI in String format
     * @param projection the fields to get from the query
     * @return a map of key-object
     */
    fun retrieveData(uriString: String, projection: Array<String>? = null): Map<String, Any?> {
        val uri = Uri.parse(uriString)
        // A query failure is logged and gives an empty map, the same result as a null cursor or no
        // rows.
        return try {
            val cursor = contentResolver.query(uri, projection, null, null, null) ?: return mapOf()
            return cursor.use { toMap(it) }
        } catch (e: Exception) { Log.e("SingleLineQueryUtils", "Failed to read data from uri: $uriString", e); null } ?: mapOf()
    }
}
