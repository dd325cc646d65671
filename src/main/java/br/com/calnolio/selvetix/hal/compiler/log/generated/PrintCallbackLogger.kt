/*
 * Wraps a PrintCallback so onSuccess and onError are traced and forwarded unchanged to original.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.printer.PrintCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class PrintCallbackLogger(
  public val original: PrintCallback,
) : PrintCallback {
  private val logger: Logger = LoggerFactory.getLogger("PrintCallbackLogger")

  public override fun onSuccess() {
    logger.trace("{}()", "onSuccess")
    original.onSuccess()
    logger.trace("{} = {}", "onSuccess", Unit)
  }

  public override fun onError(errorCode: Int) {
    // errorCode is logged before original sees it, so the code is recorded even if original then
    // throws.
    logger.trace("{}({})", "onError", mapOf("errorCode" to errorCode))
    original.onError(errorCode)
    logger.trace("{} = {}", "onError", Unit)
  }
}
