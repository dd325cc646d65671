/*
 * Serves terminal settings from a remote and a local data source through Android's ContentProvider
 * interface. onCreate builds both sources once from the provider context. After that, every query,
 * insert, delete and update wraps the URI path and both sources in a new ProviderHelper, which
 * decides the request type and does the reads and writes. Each query returns a one-row
 * MatrixCursor: "AllValues" and "Value" paths give the projected columns from the helper's map,
 * and any other path gives a single "value" column. Writes call the helper's local-database
 * methods, and delete and update accept only the "Preferences" selection.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import br.com.calnolio.selvetix.settings.service.data.LocalTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.util.ProviderHelper

import org.slf4j.LoggerFactory

/**
 * Provide access to get setting from [LocalTerminalSettingsDataSource] and [RemoteTerminalSettingsDataSource]
 *
 * @see getValuesFromDataSource
 */
class TerminalSettingsProvider : ContentProvider() {
    companion object {
        const val VALUE_REQUEST = "Value"
        const val COLUMN_NAME = "value"
        const val REMOTE_VALUE = "remoteValue"
        const val LOCAL_VALUE = "localValue"
        /**
         * Returned by delete and update for any selection other than "Preferences", and by update
         * when values is null.
         */
        private const val ERROR_OR_NOT_SUPPORTED = -100
        private val logger = LoggerFactory.getLogger("TerminalSettingsProvider")
        const val ALL_VALUES_REQUEST = "AllValues"
    }

    /**
     * Both are set only in onCreate. If that failed, any later call that touches them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var remoteTerminalSettingsDataSource: RemoteTerminalSettingsDataSource
    private lateinit var localTerminalSettingsDataSource: LocalTerminalSettingsDataSource

    override fun onCreate(): Boolean {
        // Any Throwable while creating the sources, including a null context hitting !!, makes
        // onCreate return false instead of crashing.
        return try {
            remoteTerminalSettingsDataSource =
                RemoteTerminalSettingsDataSource(context!!)

            localTerminalSettingsDataSource =
                LocalTerminalSettingsDataSource(context!!)
            true
        } catch (e: Throwable) {
            false
        }
    }

    private fun getValuesFromDataSource(uri: Uri): Cursor? {
        val valuesRequest = ProviderHelper(uri.path, remoteTerminalSettingsDataSource, localTerminalSettingsDataSource).getValueFromDataSource()
        logger.trace("queryResult = {}", valuesRequest)

        // The map always holds exactly this one key, even when the helper returns null, so
        // generateCursor never returns null on this path. The cell just holds null.
        val cursor = generateCursor(mapOf<String, Any?>(COLUMN_NAME to valuesRequest))

        logger.trace("query = {}", cursor)
        return cursor
    }

    private fun getValues(uri: Uri, projection: Array<String>?): Cursor {
        logger.trace("getAllValues (uri = {}, projection = {})", uri, projection)
        // Without a projection, the cursor gets the two columns remoteValue and localValue in that
        // order.
        val columns = projection ?: arrayOf(REMOTE_VALUE, LOCAL_VALUE)
        val cursor = MatrixCursor(columns)
        val values: Map<String, Any?> =
            ProviderHelper(uri.path, remoteTerminalSettingsDataSource, localTerminalSettingsDataSource).getValues()!!
        logger.trace("Preferences $values")
        val rowBuilder: MatrixCursor.RowBuilder = cursor.newRow()

        // Only projected keys become columns; a null projection gives both values. A key absent from
        // values gets a null cell, and the cursor always holds exactly one row.
        for (key in columns) {
            rowBuilder.add(key, values[key])
        }
        logger.trace("query = {}", cursor)
        return cursor
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        logger.trace("query(uri.path = {})", uri.path)
        val valueRequestType = ProviderHelper(uri.path, remoteTerminalSettingsDataSource, localTerminalSettingsDataSource).getType()
        // ALL_VALUES_REQUEST and VALUE_REQUEST both go to getValues. Every other type reads a
        // single value through getValuesFromDataSource.
        return if (valueRequestType == ALL_VALUES_REQUEST || valueRequestType == VALUE_REQUEST) {
            getValues(uri, projection)
        } else {
            getValuesFromDataSource(uri)
        }
    }

    private fun generateCursor(values: Map<String, Any?>): Cursor? {
        // Returns null rather than an empty cursor, so callers must check for null.
        if (values.isEmpty()) {
            logger.trace("values is empty")
            return null
        }
        // Column order follows the map's iteration order, and each key becomes both a column name
        // and the key of its cell in the single row.
        val columns = values.keys.toTypedArray()
        val matrixCursor = MatrixCursor(columns)
        matrixCursor.newRow().run {
            values.forEach {
                add(it.key, it.value)
            }
        }

        return matrixCursor
    }

    override fun getType(uri: Uri): String? {
        // No MIME type is given for any URI.
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        logger.trace("insert (uri = {} , values = {})", uri, values)
        var resultUri: Uri? = null
        // A null ContentValues skips the helper entirely, and insert returns null.
        values?.let {
            resultUri = ProviderHelper(uri.path, remoteTerminalSettingsDataSource, localTerminalSettingsDataSource).setValuesDatabaseLocal(it)
        }
        return resultUri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val helper = ProviderHelper(uri.path, remoteTerminalSettingsDataSource, localTerminalSettingsDataSource)
        // Only the "Preferences" selection reaches the helper. selectionArgs are passed through
        // unchecked and may be null.
        return when (selection) {
            "Preferences" -> {
                helper.deleteValuesFromDatabaseLocal(selectionArgs)
            }
            else -> ERROR_OR_NOT_SUPPORTED
        }
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        val helper = ProviderHelper(uri.path, remoteTerminalSettingsDataSource, localTerminalSettingsDataSource)
        // This is checked before the selection, so a null values argument returns -100 even for
        // "Preferences".
        if (values == null) return ERROR_OR_NOT_SUPPORTED
        return when (selection) {
            "Preferences" -> {
                helper.updateValuesDatabaseLocal(values)
            }
            else -> ERROR_OR_NOT_SUPPORTED
        }
    }
}
