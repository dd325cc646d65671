/*
 * Wraps an elapsed time in milliseconds so it serializes under the key delay.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DelayObject(
    @Expose
    @SerializedName("delay")
    val data: Long
)
