/*
 * Pinpad command record for JSON logging. It holds the command name, input text that defaults to
 * empty, and optional tag strings.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose

data class Cmd(
    @Expose
    val command: String,

    @Expose
    val input: String = "",

    @Expose
    val tags: String? = null,

    @Expose
    val tagsOpt: String? = null
)
