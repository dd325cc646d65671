/*
 * Wraps a Cmd so that its JSON appears under the key PinpadCommand.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CmdObject(
    @Expose
    @SerializedName("PinpadCommand")
    val data: Cmd
)
