package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter

/**
 * Every operation acquires its own unstable client and releases it before returning, so no client
 * is held between calls.
 */
class ContentProviderResolver internal constructor(
    applicationId: String,
    private val packageManager: PackageManager,
    private val contentResolver: ContentResolver
) {

    private val uriFactory: UriFactory = UriFactory(applicationId, packageManager)
    internal val versionName: String
        get() {
            return packageManager.dataContainerVersion
        }

    private fun removeQualifierIfNeeded(filter: Filter?): Array<String>? {
        // Only the part before the first dot counts. For example, "3.2.1" gives 3, which is below
        // 4, so "transaction_qualifier" is dropped. A non-numeric major part makes toInt throw
        // NumberFormatException.
        val version = versionName.split(".").first().toInt()

        return if (version < QUALIFIER_BREAKING_CHANGE_VERSION)
            // A null filter or null projection stays null, which asks the provider for every
            // column.
            filter?.columnsProjection?.filterNot { it == "transaction_qualifier" }.let { it?.toTypedArray() }
        else filter?.columnsProjection
    }

    /**
     * Queries data from raw query string.
     * @param resourcePath provides the content query path, which is built following the convention
     * of 'resource_table.resource_name'. Ex: 'transactions' (resources), 'emv', 'last_transaction'
     * (tables).
     * @param query composes the query in a raw String format
     * @param cursorMapper implements how the [android.database.Cursor] object which results from
     * calling the content query should be transformed into the modeled type returned for this
     * function.
     * @return list of [T] containing all the query results, or an empty list if there were no result
     * in the query. To check for errors, catch the [Throwable] thrown by the function.
     * @throws IllegalStateException if the Content Provider cannot be acquired
     * */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun <T> complexQuery(
        resourcePath: String,
        query: String,
        cursorMapper: Cursor.() -> T
    ): List<T> {
        // The raw query goes in as the selection. Projection, arguments and sort order are null,
        // so the provider alone decides how to read it.
        val uri = uriFactory.create(resourcePath)

        // An unstable client keeps a dying provider from taking this process with it. A null
        // client means the provider could not be acquired, which becomes IllegalStateException.
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let(
            ::ContentProviderClientAdapter
        )?.use { clientAdapter ->
            val cursor = clientAdapter.contentProviderClient.query(
                uri, null, query, null, null
            )

            val result = mutableListOf<T>()
            // A null cursor yields an empty list, not an error.
            cursor?.use {
                // moveToFirst is false for an empty cursor, so the do-while never maps a row that
                // is not there.
                if (cursor.moveToFirst()) {
                    do {
                        result.add(cursorMapper(cursor))
                    } while (cursor.moveToNext())
                }
            }

            result
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    /**
     * Deletes data that is in the DataContainer.
     * @param resourcePath provides the content query path, which is built following the convention
     * of 'resource_table.resource_name'. Ex: 'transactions' (resources), 'emv', 'last_transaction'
     * (tables).
     * @param filter provides the data filter as a [Filter] object.
     * NOTE that the limit, offset and sorting at [Filter] will not be considered to the delete function.
     * @return the number of deleted entries.
     *
     * @throws IllegalStateException if the Content Provider cannot be acquired
     * @throws RemoteException if an error occurs, we rethrow the exception.
     * */
    @Throws(IllegalStateException::class, RemoteException::class)
    fun delete(resourcePath: String, filter: Filter): Int {
        val uri = uriFactory.create(resourcePath)

        // Only the where clause and its arguments reach the provider. The filter's limit, offset
        // and sorting are ignored.
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let(
            ::ContentProviderClientAdapter
        )?.use { clientAdapter ->
            clientAdapter.contentProviderClient.delete(uri, filter.whereClause, filter.whereArguments)
        } ?: throw IllegalStateException("Cannot delete the content")
    }

    /**
     * Inserts data into the DataContainer.
     * @param resourcePath provides the content query path, which is built following the convention
     * of 'resource_table.resource_name'. Ex: 'transactions' (resources), 'emv', 'last_transaction'
     * (tables).
     * @param commandData defines the data that will be inserted in the server. This data can be of
     * [String], [Int], [Boolean], [Long], [Double], [Byte] types, otherwise the insertion will
     * probably fail.
     * @param commandMapper implements how the [commandData] object should be transformed into a
     * [ContentValues].
     * @return the new identifier of the inserted data
     *
     * @throws IllegalStateException if the Content Provider cannot be acquired or the content
     * cannot be inserted
     * */
    @Throws(IllegalStateException::class)
    fun <T> insert(resourcePath: String, commandData: T, commandMapper: T.() -> ContentValues): Long {
        val uri = uriFactory.create(resourcePath)

        return contentResolver.acquireUnstableContentProviderClient(uri)?.let(
            ::ContentProviderClientAdapter
        )?.let { adapter ->
            val insertedUri = adapter.use { clientAdapter ->
                clientAdapter.contentProviderClient.insert(uri, commandData.let(commandMapper))
            }
            // The new id is the Uri's last path segment, e.g. a segment "42" gives 42. A null Uri
            // or missing segment raises IllegalStateException; a non-numeric segment raises
            // NumberFormatException.
            insertedUri?.lastPathSegment?.toLong()
                ?: throw IllegalStateException("Cannot insert new content")
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    /**
     * Queries data from a filter.
     * @param resourcePath provides the content query path, which is built following the convention
     * of 'resource_table.resource_name'. Ex: 'transactions' (resources), 'emv', 'last_transaction'
     * (tables).
     * @param filter provides the data filter as a [Filter] object. Also provides the sorting order
     * to the query.
     * @param cursorMapper implements how the [android.database.Cursor] object which results from
     * calling the content query should be transformed into the modeled type returned for this
     * function.
     * @return list of [T] containing all the query results, or an empty list if there were no
     * result in the query. To check for errors, catch the [RemoteException] thrown by the function.
     *
     * @throws IllegalStateException if the Content Provider cannot be acquired
     * @throws RemoteException if an error occurs, we rethrow the exception
     * */
    @Throws(IllegalStateException::class)
    fun <T> query(
        resourcePath: String,
        filter: Filter?,
        cursorMapper: Cursor.() -> T
    ): List<T> {
        val uri = uriFactory.parseUri(resourcePath)
        // For example, sorting "date DESC" with limit 10 and offset 20 gives the sort order "date
        // DESC LIMIT 10 OFFSET 20".
        val limit = filter?.resultsLimit?.let { " LIMIT $it" }.orEmpty()
        val offset = filter?.resultsOffset?.let { " OFFSET $it" }.orEmpty()
        val order = "${filter?.resultsSorting}$limit$offset"

        // Resolved before the client is acquired, so a version parse failure never leaves a client
        // unreleased.
        val columnsProjection = removeQualifierIfNeeded(filter)

        return contentResolver.acquireUnstableContentProviderClient(uri)?.let(
            ::ContentProviderClientAdapter
        )?.use { clientAdapter ->
            val result = mutableListOf<T>()
            // A null cursor leaves the result empty instead of failing.
            clientAdapter.contentProviderClient.query(
                uri, columnsProjection, filter?.whereClause, filter?.whereArguments, order
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        result.add(cursorMapper(cursor))
                    } while (cursor.moveToNext())
                }
            }
            result
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    /**
     * Queries data from a filter.
     * @param resourcePath provides the content query path, which is built following the convention
     * of 'resource_table.resource_name'. Ex: 'transactions' (resources), 'emv', 'last_transaction'
     * (tables).
     * @param filter provides the data filter as a [Filter] object. Also provides the sorting order
     * to the query.
     * @param cursorMapper implements how the [android.database.Cursor] object which results from
     * calling the content query should be transformed into the modeled type returned for this
     * function.
     * @return list of [T] containing all the query results, an empty list if there were no result
     * in the query, or null if the Content Provider cannot be acquired or no cursor is returned.
     * To check for errors, catch the [RemoteException] thrown by the function.
     *
     * @throws RemoteException if an error occurs, we rethrow the exception
     * */
    @Throws(RemoteException::class)
    fun <T> queryOrNull(
        resourcePath: String,
        filter: Filter?,
        cursorMapper: Cursor.() -> T
    ): List<T>? {
        val uri = uriFactory.parseUri(resourcePath)

        val limit = filter?.resultsLimit?.let { " LIMIT $it" }.orEmpty()
        val offset = filter?.resultsOffset?.let { " OFFSET $it" }.orEmpty()
        val order = "${filter?.resultsSorting}$limit$offset"

        // Unlike query, failing to acquire the provider returns null instead of throwing.
        val contentResolverClient = contentResolver.acquireUnstableContentProviderClient(uri) ?: return null

        val columnsProjection = removeQualifierIfNeeded(filter)

        // A null cursor makes the use block, and so the function, return null rather than an empty
        // list.
        return ContentProviderClientAdapter(contentResolverClient).use { clientAdapter ->
            clientAdapter.contentProviderClient.query(
                uri, columnsProjection, filter?.whereClause, filter?.whereArguments, order
            )?.use { cursor ->
                val result = mutableListOf<T>()
                if (cursor.moveToFirst()) {
                    do {
                        result.add(cursorMapper(cursor))
                    } while (cursor.moveToNext())
                }
                result
            }
        }
    }

    /**
     *  @throws IllegalStateException if the Content Provider cannot be acquired
     *  @throws RemoteException if an error occurs, we rethrow the exception
     * */
    @Throws(IllegalStateException::class)
    fun update(
        resourcePath: String,
        values: Map<String, Any>,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): Int {
        // Only versions starting with "1." drop the card brand name from the update. For example,
        // "1.9" drops it and "10.0" keeps it.
        val newValues = if (versionName.startsWith("1."))
            values.filterNot { listOf(WALLET_NAME).contains(it.key) }
        else
            values

        val uri = uriFactory.create(resourcePath)
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let {
            ContentProviderClientAdapter(it)
        }?.use { clientAdapter ->
            clientAdapter.contentProviderClient
                .update(uri, newValues.toContentValues(), selection, selectionArgs)
        } ?: throw IllegalStateException("Cannot update the content")
    }

    companion object {
        /**
         * Major version from which the transaction_qualifier column is sent in projections; lower
         * majors have it removed.
         */
        const val QUALIFIER_BREAKING_CHANGE_VERSION = 4
        private const val WALLET_NAME = "transaction_card_brand_name"
    }
}
