/*
 * Wraps a ShowMenu so Gson reads and writes it under the JSON key onShowMenu.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ShowMenuObject(
        @SerializedName("onShowMenu") @Expose val data: ShowMenu
)
