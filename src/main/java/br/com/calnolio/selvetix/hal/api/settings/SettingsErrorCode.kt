/*
 * Integer result codes for permission and whitelist requests: 0 success, 1 denied, -1 not needed.
 */
package br.com.calnolio.selvetix.hal.api.settings

object SettingsErrorCode {
    const val PERMISSION_DENIED = 1
    const val PERMISSION_GRANTED = 0
    const val UNNECESSARY_PERMISSION = -1

    const val WHITE_LIST_DENIED = 1
    const val WHITE_LIST_SUCCESS = 0
    const val WHITE_LIST_UNNECESSARY = -1
}
