/*
 * Receives a named timing event with its AnalyticsTimesEvent type and time value.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.analytics.AnalyticsTimesEvent

interface AnalyticsListener {

 fun onTimeEvent(
  name: String,
  type: AnalyticsTimesEvent.Type,
  time: Long
 )
}
