/*
 * Carries the message, amount and digits of a PIN entry, each field marked @Expose for Gson.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose

internal data class ShowPinEntry (
  @Expose val message: String,
  @Expose val amount: Long,
  @Expose val digits: Int
)
