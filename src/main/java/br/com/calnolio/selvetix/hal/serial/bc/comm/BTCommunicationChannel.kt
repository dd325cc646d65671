/*
 * Implements CommunicationChannel over a Bluetooth RFCOMM socket. setup must run first: it reads
 * the device address from the BT_ADDRESS property, creates the socket and caches its streams,
 * wrapping the input in a ConcurrentInputStream. connect then opens the socket if needed, and send
 * and receive run blocking I/O on the IO dispatcher. disconnect closes the socket and clears all
 * three fields, so setup must run again before the channel is reused.
 */
package br.com.calnolio.selvetix.hal.serial.bc.comm

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket

import br.com.calnolio.selvetix.hal.serial.bc.utils.ConcurrentInputStream

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class BTCommunicationChannel(private val adapter : BluetoothAdapter =
                             BluetoothAdapter.getDefaultAdapter()) : CommunicationChannel {

  companion object {
    const val BT_ADDRESS = "BT_ADDRESS"

    val UUID_CONNECTION: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    /**
     * Time limit for a single receive call, in milliseconds.
     */
    const val WAITING_BYTE_TIME = 2000L //2 seconds
  }

  private var socket: BluetoothSocket? = null

  internal var inputStream: InputStream? = null
  private var outputStream: OutputStream? = null


  override suspend fun connect() {
    // Throws when setup has not run, or when disconnect has cleared the socket.
    if(socket == null) {
      throw IOException("Tried connect with null socket")
    }

    if(!socket!!.isConnected){
      socket?.connect()
    }
  }

  override suspend fun disconnect() {
    socket?.close()
    socket = null
    inputStream = null
    outputStream = null
  }

  override suspend fun receive(): Byte {
    return withContext(Dispatchers.IO) {
      withTimeout(WAITING_BYTE_TIME) {
        // Throws IOException when the stream is null, that is, before setup or after disconnect.
        inputStream?.read()?.toByte()
            ?: throw IOException("Tried to read byte but object inputStream is null")
      }
    }
  }

  override suspend fun send(buffer: ByteArray) {
    withContext(Dispatchers.IO) {
      outputStream?.also{
        outputStream!!.write(buffer)
      } ?: throw IOException("Tried to write bytes but object outputStream is null")
    }
  }

  @SuppressLint("MissingPermission")
  @Throws(IOException::class)
  override fun setup(properties: Map<String, Any>) {
    // While a socket exists, setup does nothing, so new properties only take effect after
    // disconnect.
    if (socket == null) {
      // If BT_ADDRESS is missing or is not a String, this cast throws.
      val address = properties[BT_ADDRESS] as String

      socket = adapter.getRemoteDevice(address)?.createRfcommSocketToServiceRecord(UUID_CONNECTION)

      socket?.let {
        outputStream = it.outputStream
        inputStream = ConcurrentInputStream(it.inputStream)
      }
    }
  }

  override suspend fun send(value: Byte) {
    withContext(Dispatchers.IO) {
      outputStream?.also{
        outputStream!!.write(value.toInt())
      } ?: throw IOException("Tried to write byte but object outputStream is null")
    }
  }
}
