/*
 * Wraps a Res so that its JSON appears under the key PinpadResult.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResObject(
    @Expose
    @SerializedName("PinpadResult")
    val data: Res
)
