/*
 * Wraps a PinpadResultCallback so each delivered PinpadResult is traced before and after
 * original.onPinpadResult receives the same object. PinpadLogger puts it around every callback it
 * forwards.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class PinpadResultCallbackLogger(
  public val original: PinpadResultCallback,
) : PinpadResultCallback {
  private val logger: Logger = LoggerFactory.getLogger("PinpadResultCallbackLogger")

  public override fun onPinpadResult(pinpadResult: PinpadResult) {
    logger.trace("{}({})", "onPinpadResult", mapOf("pinpadResult" to pinpadResult))
    original.onPinpadResult(pinpadResult)
    logger.trace("{} = {}", "onPinpadResult", Unit)
  }
}
