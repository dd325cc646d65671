// Stand-in for the terminal's consult providers (products cielo.products.consult.provider,
// establishments cielo.establishment.consult.provider, merchant cielo.merchant.consult.provider,
// terminal cielo.terminalInfo.consult.provider): a table of rows, filled by insert, served by query.
package br.com.cielosmart.orderservice

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class ConsultProvider : ContentProvider() {
    private val columns = LinkedHashSet<String>()
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate(): Boolean = true

    /** The asked columns (all when none is given) of every row, in the order inserted. */
    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val names = projection?.toList() ?: columns.toList()
        val cursor = MatrixCursor(names.toTypedArray())
        rows.forEach { row -> cursor.addRow(names.map { row.get(it) }) }
        return cursor
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values ?: return null
        columns.addAll(values.keySet())
        rows.add(ContentValues(values))
        return Uri.withAppendedPath(uri, (rows.size - 1).toString())
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = rows.size
        rows.clear()
        return count
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null
}
