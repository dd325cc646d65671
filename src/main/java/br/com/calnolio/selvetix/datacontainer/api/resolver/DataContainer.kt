package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.database.Cursor
import android.os.RemoteException

/**
 * Reads and changes data by resource path. Queries map each cursor row through cursorMapper and
 * return one element per row.
 */
interface DataContainer {

    /**
     *  @throws RemoteException if an error occurs, we rethrow the exception
     *  */
    @Throws(RemoteException::class)
    fun <T> query(
        resourcePath: String,
        projection: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOrder: String? = null,
        cursorMapper: Cursor.() -> T
    ): List<T>

    /**
     *  @throws RemoteException if an error occurs, we rethrow the exception
     * */
    @Throws(RemoteException::class)
    fun update(
        resourcePath: String,
        values: Map<String, Any>,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): Int

    /**
     * Takes the whole query as one raw string instead of separate projection, selection and sort
     * parts.
     */
    fun <T> complexQuery(
        resourcePath: String,
        query: String,
        cursorMapper: Cursor.() -> T
    ): List<T>
}
