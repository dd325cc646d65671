/*
 * Copies a cursor into an in-memory MatrixCursor as strings, decrypting the named columns with
 * Cypher and using each column name as the key string.
 */
package br.com.calnolio.selvetix.datacontainer.data.commom

import android.database.Cursor
import android.database.MatrixCursor

internal fun Cursor.decrypt(vararg keyColumn: String): Cursor? {
    val cursor = MatrixCursor(columnNames)

    keyColumn.forEach { column ->
        if (!columnNames.contains(column)) {
            // No row is read if any requested column is absent.
            return null
        }
    }
    while (moveToNext()) {
        val rowValues = mutableListOf<Any?>()
        columnNames.forEach { column ->
            if (keyColumn.contains(column)) {
                val value = getString(getColumnIndex(column))
                try {
                    rowValues.add(Cypher.decrypt(column, value))
                } catch (ex: IllegalStateException) {
                    rowValues.add(value)
                }
            } else {
                rowValues.add(getString(getColumnIndex(column)))
            }
        }
        cursor.addRow(rowValues.toTypedArray())
    }
    close()
    return cursor
}
