/*
 * Reads a cursor column as text, falling back to an empty string when that column is absent.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.database.Cursor

internal fun Cursor.getStringOrEmpty(col: String): String {
    val index = this.getColumnIndex(col)

    return if (index != -1) this.getString(index) else ""
}
