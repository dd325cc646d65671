/*
 * Encodes the chosen events as one '1' or '0' per EventEnum constant in declaration order, e.g.
 * {CONTACT} gives "0010".
 */
package br.com.calnolio.payment.domain.event

data class EventDetectionConfig(private val events: Set<EventEnum>) {
 fun serialize() = EventEnum.values().map {
  if (events.contains(it)) TRUE
  else FALSE
 }.joinToString("")

 companion object {
  const val TRUE = '1'
  const val FALSE = '0'
 }
}
