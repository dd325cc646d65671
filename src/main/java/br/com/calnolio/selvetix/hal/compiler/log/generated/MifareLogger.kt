/*
 * Decorates a Mifare card reader so that each operation is traced with its arguments and result
 * while the wrapped instance does the work. This covers detection, activation, sector
 * authentication, block reads and writes, value changes and power-off. detectCards also wraps the
 * supplied callback in MifareCardCallbackLogger, so asynchronous detection results land in the
 * same trace. An exception from any wrapped call passes through and skips the result line.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Built from original.properties like the other decorators, and every override goes to original.
 */
class MifareLogger(val original: Mifare) : Mifare(original.properties) {
  private val logger: Logger = LoggerFactory.getLogger("MifareLogger")

  override fun activateCard(): Int {
    val method = "activateCard"
    logger.trace("{}()", method)
    val result = original.activateCard()
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun authenticateSector(
    keyType: MifareKeyType,
    key: ByteArray,
    sector: Byte
  ): Int {
    val method = "authenticateSector"
    // key is a ByteArray, so the trace shows an array reference, not the key bytes. Byte arguments
    // print as signed decimals; for example, sector 0xF0 shows as -16.
    val loggedArgs = mapOf("keyType" to keyType, "key" to key, "sector" to sector)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.authenticateSector(keyType, key, sector)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun backupBlock(
    sector: Byte,
    srcBlock: Byte,
    dstBlock: Byte
  ): Int {
    val method = "backupBlock"
    // Arguments are logged in sector, srcBlock, dstBlock order, the same order in which they are
    // passed on.
    val loggedArgs = mapOf("sector" to sector, "srcBlock" to srcBlock, "dstBlock" to dstBlock)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.backupBlock(sector, srcBlock, dstBlock)
    logger.trace("{} = {}", method, result)
    return result
  }

  @Throws(RemoteException::class)
  override fun cancelDetection() {
    val method = "cancelDetection"
    logger.trace("{}()", method)
    // cancelDetection returns Unit, so the result line logs kotlin.Unit and confirms only that the
    // call returned.
    val result = original.cancelDetection()
    logger.trace("{} = {}", method, result)
  }

  @Throws(RemoteException::class)
  override fun decrementValue(
    sector: Byte,
    block: Byte,
    value: Byte
  ): Int {
    val method = "decrementValue"
    val loggedArgs = mapOf("sector" to sector, "block" to block, "value" to value)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.decrementValue(sector, block, value)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun detectCards(mifareCallback: MifareCardCallback) {
    val method = "detectCards"
    val loggedArgs = mapOf("mifareCallback" to mifareCallback)
    logger.trace("{}({})", method, loggedArgs)
    // The wrapped reader receives the logging callback, while the trace entry above shows the
    // caller's own callback object.
    val result = original.detectCards(MifareCardCallbackLogger(mifareCallback))
    logger.trace("{} = {}", method, result)
  }

  @Throws(RemoteException::class)
  override fun incrementValue(
    sector: Byte,
    block: Byte,
    value: Byte
  ): Int {
    val method = "incrementValue"
    val loggedArgs = mapOf("sector" to sector, "block" to block, "value" to value)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.incrementValue(sector, block, value)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun powerOff() {
    val method = "powerOff"
    logger.trace("{}()", method)
    val result = original.powerOff()
    logger.trace("{} = {}", method, result)
  }

  override fun readBlock(
    sector: Byte,
    block: Byte,
    data: ByteArray
  ): Int {
    val method = "readBlock"
    // data is logged as an array reference before the call, and after the call only the Int result
    // is logged, so the array's contents never reach the trace.
    val loggedArgs = mapOf("sector" to sector, "block" to block, "data" to data)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.readBlock(sector, block, data)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun restoreBlock(
    sector: Byte,
    srcBlock: Byte,
    dstBlock: Byte
  ): Int {
    val method = "restoreBlock"
    val loggedArgs = mapOf("sector" to sector, "srcBlock" to srcBlock, "dstBlock" to dstBlock)
    // Same argument layout as backupBlock, logged in the order in which it is forwarded.
    logger.trace("{}({})", method, loggedArgs)
    val result = original.restoreBlock(sector, srcBlock, dstBlock)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun writeBlock(
    sector: Byte,
    block: Byte,
    data: ByteArray
  ): Int {
    val method = "writeBlock"
    // As in readBlock, the data array is logged as a reference, so the bytes being written do not
    // appear in the trace.
    val loggedArgs = mapOf("sector" to sector, "block" to block, "data" to data)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.writeBlock(sector, block, data)
    logger.trace("{} = {}", method, result)
    return result
  }
}
