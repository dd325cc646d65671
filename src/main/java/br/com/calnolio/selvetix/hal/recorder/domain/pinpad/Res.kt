/*
 * Pinpad result record with a command name, output text that defaults to empty, and a numeric
 * result code.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose

data class Res(
    @Expose
    val command: String,

    @Expose
    val output: String = "",

    @Expose
    val resultCode: Int
)
