package br.com.calnolio.selvetix.datacontainer.api.report.resolver

import android.database.Cursor

/**
 * Maps the cursor's current row to a [T].
 */
typealias CursorMapper<T> = Cursor.() -> T
