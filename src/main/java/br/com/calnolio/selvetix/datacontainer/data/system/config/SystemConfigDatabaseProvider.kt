/*
 * Exposes SystemConfigDao through a content-provider-style interface on the single path
 * system_config/ under the given authority. Query and update first check that path. They then take
 * the config key from the first selectionArgs entry. Query wraps the DAO value in a one-row,
 * one-column cursor. Update reads the new value from the system_config_value entry of the
 * ContentValues. Insert and delete always throw UnsupportedOperationException.
 */
package br.com.calnolio.selvetix.datacontainer.data.system.config

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException

class SystemConfigDatabaseProvider(
    private val systemConfigDao: SystemConfigDao,
    private val authority: String
) : DatabaseProvider {

    companion object {
        private const val MATCHED_CODE = 1
    }

    /**
     * Only the authority with the system_config/ path maps to MATCHED_CODE; every other uri yields
     * NO_MATCH and is rejected.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(this@SystemConfigDatabaseProvider.authority, "system_config/", MATCHED_CODE)
        }
    }

    private fun ensureThatTheUriIsValid(uri: Uri) {
        if (uriMatcher.match(uri) != MATCHED_CODE) {
            throw UnsupportedOperationException(uri)
        }
    }

    private val columns = arrayOf<String>("system_config_value")

    /**
     * A null or empty array throws; any entries after the first are ignored, so ["ENVIRONMENT",
     * "x"] yields "ENVIRONMENT".
     */
    private val getKey: (array: Array<out String>?) -> String = {
        when {
            it.isNullOrEmpty() -> {
                throw IllegalArgumentException("selectionArgs should contain a key value")
            }
            else -> {
                it.first()
            }
        }
    }

    /**
     * Throws when values is null or holds no non-null system_config_value entry.
     */
    private val getValue: (values: ContentValues?) -> String = {
        val value = it?.getAsString("system_config_value")
        value ?: throw IllegalArgumentException("Filed system_config_value should be is not empty")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        throw UnsupportedOperationException(uri)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        ensureThatTheUriIsValid(uri)

        val key = getKey(selectionArgs)
        // Unknown keys fail here with the DAO's IllegalArgumentException.
        val value = systemConfigDao.get(key, selectionArgs)
        val cursor = MatrixCursor(columns)
        cursor.newRow().add(value)
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        ensureThatTheUriIsValid(uri)

        val key = getKey(selectionArgs)
        val value = getValue(values)
        systemConfigDao.set(key, value)
        // Reports one affected row once the DAO set returns without throwing.
        return 1
    }

}
