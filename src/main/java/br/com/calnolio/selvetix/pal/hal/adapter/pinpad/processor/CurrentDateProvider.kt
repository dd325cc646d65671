/*
 * Function object that returns a new Date holding the current time on every call.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import java.util.Date

internal object CurrentDateProvider : () -> Date {
  override operator fun invoke(): Date {
    return Date()
  }
}
