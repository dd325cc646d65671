package br.com.calnolio.selvetix.hal.serial.bc.comm

import java.io.IOException

/**
 * Byte channel: setup prepares it, connect opens it, disconnect releases it.
 */
interface CommunicationChannel {
  suspend fun disconnect()
  suspend fun receive(): Byte
  suspend fun send(buffer: ByteArray)
  suspend fun send(value: Byte)
  suspend fun connect()

  /**
   * Setup the communication channel with this given properties
   */
  @Throws(IOException::class)
  fun setup(properties: Map<String, Any>)
}
