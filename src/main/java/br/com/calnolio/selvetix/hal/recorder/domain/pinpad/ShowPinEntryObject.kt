/*
 * Wraps a ShowPinEntry so Gson reads and writes it under the JSON key onShowPinEntry.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ShowPinEntryObject (
    @SerializedName("onShowPinEntry")
    @Expose
    val data: ShowPinEntry
)
