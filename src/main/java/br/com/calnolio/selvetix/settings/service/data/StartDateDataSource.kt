/*
 * Stores a start date string in a private preferences file, under a fixed key unless the caller
 * passes another key. It offers get, set and delete, with trace logging around each write.
 */
package br.com.calnolio.selvetix.settings.service.data

import android.content.Context
import android.content.SharedPreferences
import org.slf4j.LoggerFactory

class StartDateDataSource(
    context: Context,
    private val prefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
) {

    companion object {
        private val logger = LoggerFactory.getLogger("StartDateDataSource")

        private const val SHARED_PREFS_NAME = "start_date_prefs"
        private const val START_DATE_TAG_NAME = "StartDate"
    }

    /**
     * Returns null when nothing has been stored under the key.
     */
    fun get(key: String = START_DATE_TAG_NAME) = prefs.getString(key, null)

    fun set(key: String = START_DATE_TAG_NAME, value: String) {
        logger.trace("set(key = {}, value = {})", key, value)
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // failed disk write is not reported to the caller.
        prefs.edit().putString(key, value).apply()
        logger.trace("set")
    }

    fun delete(key: String) {
        logger.trace("delete(key = {})", key)
        prefs.edit().remove(key).apply()
        logger.trace("delete")
    }

}
