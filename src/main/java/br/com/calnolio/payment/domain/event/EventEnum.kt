/*
 * Lists detectable card events, each with an id character and a length.
 */
package br.com.calnolio.payment.domain.event

enum class EventEnum(val id: Char, val length: Int) {
 KEY_PRESS('0', 3),
 MAGSTRIPE('1', 225),
 CONTACT('2', 2),
 CONTACTLESS('3', 2),
 ;

 @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
 fun serialize() = when (this) {
  MAGSTRIPE -> TODO()
  KEY_PRESS -> TODO()
  CONTACT -> "${id}1"
  CONTACTLESS -> "${id}1"
 }

 companion object {
  /**
   * Throws if output is empty or its first character matches no id.
   */
  fun deserialize(output: String) = values().first {
   it.id == output.first()
  }
 }
}
