/*
 * Turns the current cursor row of the system config table into a typed value by reading only its
 * VALUE column, leaving cursor movement to the caller.
 */
package br.com.calnolio.selvetix.datacontainer.api.system.config

import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum

/**
 * valueOf throws IllegalArgumentException when the stored text matches no EnvironmentEnum constant
 * name.
 */
val environmentCursorMapper: (Cursor) -> EnvironmentEnum = { cursor ->
    val environmentString = cursor.getString(cursor.getColumnIndex(SystemConfigContract.SystemConfig.VALUE))
    EnvironmentEnum.valueOf(environmentString)
}

val adminPasswordCursorMapper: (Cursor) -> String = { cursor ->
    cursor.getString(cursor.getColumnIndex(SystemConfigContract.SystemConfig.VALUE))
}
