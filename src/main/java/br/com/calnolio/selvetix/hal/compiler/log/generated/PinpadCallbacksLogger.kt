/*
 * Wraps a PinpadCallbacks so each callback is traced before and after it is forwarded to original
 * with the same arguments. Values from original are returned untouched.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class PinpadCallbacksLogger(
  public val original: PinpadCallbacks,
) : PinpadCallbacks {
  private val logger: Logger = LoggerFactory.getLogger("PinpadCallbacksLogger")

  public override fun onEvent(eventId: Int, eventParam: String): Int {
    logger.trace("{}({})", "onEvent", mapOf("eventId" to eventId, "eventParam" to eventParam))
    val result =
      original.onEvent(eventId, eventParam)
    logger.trace("{} = {}", "onEvent", result)
    return result
  }

  public override fun onShowPinEntry(
    message: String,
    amount: Long,
    digits: Int,
  ): Int {
    logger.trace("{}({})", "onShowPinEntry",
        mapOf("message" to message, "amount" to amount, "digits" to digits))
    val result =
      original.onShowPinEntry(message, amount, digits)
    logger.trace("{} = {}", "onShowPinEntry", result)
    return result
  }

  /**
   * items and menuResult are passed on as the same objects, so anything original writes into
   * menuResult reaches the caller's instance directly.
   */
  public override fun onShowMenu(
    eventId: Int,
    eventParam: String,
    items: Array<PinpadCallbacks.MenuItem>,
    menuResult: PinpadCallbacks.MenuResult,
  ) {
    logger.trace("{}({})", "onShowMenu", mapOf("eventId" to eventId,
        "eventParam" to eventParam, "items" to items, "menuResult" to menuResult))
    original.onShowMenu(eventId, eventParam, items, menuResult)
    // Unit's toString is "kotlin.Unit", so this line reads "onShowMenu = kotlin.Unit" and shows
    // only that original returned without throwing.
    logger.trace("{} = {}", "onShowMenu", Unit)
  }

  public override fun onAbort() {
    logger.trace("{}()", "onAbort")
    original.onAbort()
    logger.trace("{} = {}", "onAbort", Unit)
  }
}
