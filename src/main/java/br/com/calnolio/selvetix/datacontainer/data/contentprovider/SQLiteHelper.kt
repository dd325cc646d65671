/*
 * Builds a SELECT over one table from ContentProvider-style arguments and wraps it, with its bind
 * arguments, as a SimpleSQLiteQuery.
 */
package br.com.calnolio.selvetix.datacontainer.data.contentprovider

import android.database.sqlite.SQLiteQueryBuilder
import androidx.sqlite.db.SimpleSQLiteQuery

internal fun createSimpleSQLiteQuery(
    tableName: String,
    projection: Array<out String?>?,
    selection: String?,
    selectionArgs: Array<out String?>?,
    sortOrder: String?
): SimpleSQLiteQuery {
    val sqLiteQueryBuilder = SQLiteQueryBuilder()
    sqLiteQueryBuilder.tables = tableName
    // GROUP BY, HAVING and LIMIT are always omitted.
    val sqlQuery = sqLiteQueryBuilder.buildQuery(projection, selection, null, null, sortOrder, null)
    return SimpleSQLiteQuery(sqlQuery, selectionArgs)
}
