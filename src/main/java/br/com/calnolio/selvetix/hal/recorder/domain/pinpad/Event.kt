/*
 * Pinpad event record holding a numeric id and its string parameter.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose

data class Event(
    @Expose val id: Int,
    @Expose val param: String

)
