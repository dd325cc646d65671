/*
 * Reads and writes terminal settings through a ContentResolver, with UriHelper building the URI
 * for each key. Each scalar getter queries a single "value" column and parseCursor reads its first
 * row. A null cursor, a missing column or blank text counts as absent and yields the default or
 * null. getValues reads a local and a remote column from the "Value" folder. setPreferences
 * inserts all pairs as one ContentValues under "Preferences".
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

class TerminalSettingsRepository(
    private val contentResolver: ContentResolver,
    private val uriHelper: UriHelper = UriHelper()
) : TerminalSettingsRepositoryContract {
    /**
     * Any value that is not Boolean, String, Long or Int, including null, throws from error()
     * before the insert, so one bad entry stops the whole batch.
     */
    override fun setPreferences(values: Map<String, *>) {
        val uri = uriHelper.createUri(
            parentFolderName = "Preferences"
        )
        val contentValues = ContentValues(values.size)
        values.forEach { (key, value) ->
            when (value) {
                is Boolean -> contentValues.put(key, value)
                is String -> contentValues.put(key, value)
                is Long -> contentValues.put(key, value)
                is Int -> contentValues.put(key, value)
                else -> error(
                    "Key = $key value = $value, " +
                            "Requested type is not supported, only primitive data types are supported (Bool, Int, Long, String)"
                )
            }

        }
        contentResolver.insert(uri, contentValues)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Boolean settings are looked up under the "FeatureFlag" folder. The Int, Long and String
        // getters use createUri's default folder instead.
        val uri = uriHelper.createUri(key, "FeatureFlag")
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        // toBoolean is true only for "true" ignoring case, so "TRUE" gives true while "1" or "yes"
        // give false. Blank or missing text gives defaultValue.
        return if (property.isNullOrBlank()) defaultValue else property.toBoolean()
    }

    override fun getBooleanOrNull(key: String): Boolean? {
        val uri = uriHelper.createUri(key, "FeatureFlag")
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        // Same lookup as getBoolean, but absence gives null so the manager can fall back to
        // another source.
        return if (property.isNullOrBlank()) null else property.toBoolean()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        val uri = uriHelper.createUri(key)
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        // Text like "12a" or " 12" makes toInt throw NumberFormatException, which propagates to
        // the caller. Only blank text counts as absent.
        return if (property.isNullOrBlank()) defaultValue else property.toInt()
    }

    override fun getIntOrNull(key: String): Int? {
        val uri = uriHelper.createUri(key)
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        return if (property.isNullOrBlank()) null else property.toInt()
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        val uri = uriHelper.createUri(key)
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        // toLong also accepts values past the Int range, such as "3000000000".
        return if (property.isNullOrBlank()) defaultValue else property.toLong()
    }

    override fun getLongOrNull(key: String): Long? {
        val uri = uriHelper.createUri(key)
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        return if (property.isNullOrBlank()) null else property.toLong()
    }

    override fun getString(key: String, defaultValue: String): String {
        val uri = uriHelper.createUri(key)
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor ->
            parseCursor(cursor)
        }
        // A stored blank string counts as absent, so "" or "  " returns defaultValue rather than
        // itself.
        return if (property.isNullOrBlank()) defaultValue else property
    }

    override fun getStringOrNull(key: String): String? {
        val uri = uriHelper.createUri(key)
        val map = contentResolver.query(uri, arrayOf("value"), null, null, null)
        val property = map?.let { cursor -> parseCursor(cursor) }
        return if (property.isNullOrBlank()) null else property
    }

    /**
     * Unlike the scalar getters, blank strings are kept as read. A null cursor or a missing column
     * leaves that side null, and defaultValue is passed through unchanged.
     */
    override fun getValues(key: String, defaultValue: String): TerminalSettingsValues<String> {
        var localValue: String? = null
        var remoteValue: String? = null
        val uri = uriHelper.createUri(key, parentFolderName = "Value")
        contentResolver.query(uri, arrayOf("localValue", "remoteValue"), null, null, null)?.use {
            it.moveToFirst()
            localValue = if (it.getColumnIndex("localValue") != INDEX_NOT_FOUND) {
                it.getString(it.getColumnIndex("localValue"))
            } else {
                null
            }
            remoteValue = if (it.getColumnIndex("remoteValue") != INDEX_NOT_FOUND) {
                it.getString(it.getColumnIndex("remoteValue"))
            } else {
                null
            }
        }

        return TerminalSettingsValues(localValue = localValue, remoteValue = remoteValue, defaultValue = defaultValue)
    }

    /**
     * Only the first row is read and any further rows are ignored. use closes the cursor when the
     * block ends, including when it throws.
     */
    private fun parseCursor(cursor: Cursor): String? = cursor.use {
        cursor.moveToFirst()
        val valueIndex = cursor.getColumnIndex("value")
        if (valueIndex != INDEX_NOT_FOUND) {
            cursor.getString(valueIndex).also {
                cursor.close()
            }
        } else {
            null
        }
    }

    companion object {
        /**
         * Matches the -1 that Cursor.getColumnIndex returns for a column absent from the result.
         */
        private const val INDEX_NOT_FOUND = -1
    }
}
