/*
 * Wraps the callback given to MifareLogger.detectCards so that each detection outcome is traced
 * before reaching the caller's callback.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MifareCardCallbackLogger(
  val original: MifareCardCallback
) : MifareCardCallback {
  private val logger: Logger = LoggerFactory.getLogger("MifareCardCallbackLogger")

  override fun onError(errorCode: Int) {
    val method = "onError"
    val loggedArgs = mapOf("errorCode" to errorCode)
    logger.trace("{}({})", method, loggedArgs)
    // Both callbacks return Unit, so the result line always logs kotlin.Unit and shows only that
    // the wrapped callback returned.
    val result = original.onError(errorCode)
    logger.trace("{} = {}", method, result)
  }

  override fun onSuccess(uuid: ByteArray) {
    val method = "onSuccess"
    // A ByteArray prints as a type and hash, not its bytes, so the uuid contents do not appear in
    // the trace.
    val loggedArgs = mapOf("uuid" to uuid)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.onSuccess(uuid)
    logger.trace("{} = {}", method, result)
  }
}
