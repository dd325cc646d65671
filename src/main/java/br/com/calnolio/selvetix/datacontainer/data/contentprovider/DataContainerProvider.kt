/*
 * Exposes the data container through a ContentProvider. Each call picks a database provider by the
 * first URI path segment through DatabaseProviderFactory and forwards its arguments to it. Inserts
 * get the caller's package added under APPLICATION_ID, and queries pass that package along; update
 * and delete forward without it. The factory is built once in onCreate, which must run before any
 * other call.
 */
package br.com.calnolio.selvetix.datacontainer.data.contentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.commom.APPLICATION_ID
import br.com.calnolio.selvetix.datacontainer.data.factory.DatabaseProviderFactory

internal class DataContainerProvider: ContentProvider() {

    private lateinit var databaseProviderFactory: DatabaseProviderFactory

    override fun onCreate(): Boolean {
        databaseProviderFactory = DatabaseProviderFactory(
            context!!,
            DataContainerDataBase.getInstance(context!!),
            context!!.packageName
        )
        return true
    }

    private fun appendClientApplicationId(values: ContentValues, clientApplicationId: String) {
        values.put(APPLICATION_ID, clientApplicationId)
    }

    private fun getClientApplication(): String {
        // Fails with IllegalArgumentException when Android reports no calling package.
        requireNotNull(callingPackage)
        return callingPackage!!
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        requireNotNull(values)
        requireNotNull(uri.path)
        // The caller's package replaces any APPLICATION_ID the client put in values.
        appendClientApplicationId(values, getClientApplication())
        val databaseProvider = databaseProviderFactory.createDatabaseProvider(uri.pathSegments[0])
        return databaseProvider.insert(uri, values)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        requireNotNull(uri.path)
        val databaseProvider = databaseProviderFactory.createDatabaseProvider(uri.pathSegments[0])
        return databaseProvider.query(
            uri,
            projection,
            selection,
            selectionArgs,
            sortOrder,
            getClientApplication()
        )
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        requireNotNull(uri.path)
        val databaseProvider = databaseProviderFactory.createDatabaseProvider(uri.pathSegments[0])
        return databaseProvider.update(uri, values, selection, selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        requireNotNull(uri.path)
        val databaseProvider = databaseProviderFactory.createDatabaseProvider(uri.pathSegments[0])
        return  databaseProvider.delete(uri, selection, selectionArgs)
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? = null
}
