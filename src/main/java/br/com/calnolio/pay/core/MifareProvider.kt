/*
 * Wraps a Mifare instance and forwards every card operation to it with the same arguments,
 * returning whatever that call returns. The wrapper keeps no state of its own and does not check
 * the order of calls, so any required sequence, such as detecting or authenticating before
 * reading, is left to the Mifare layer and its callers.
 */
package br.com.calnolio.pay.core

import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType

/**
 * This class holds the connection between other layers with Mifare SDK layer.
 */
class MifareProvider(private val provision: Mifare) {

    fun activateCard() = provision.activateCard()

    fun authenticateSector(keyType: MifareKeyType, key: ByteArray, sector: Byte) =
            provision.authenticateSector(keyType, key, sector)

    fun backupBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte) =
            provision.backupBlock(sector, srcBlock, dstBlock)

    fun cancelDetection() = provision.cancelDetection()

    /**
     * When value is omitted, 1 is passed on to the Mifare call.
     */
    fun decrementValue(sector: Byte, block: Byte, value: Byte = 1) =
            provision.decrementValue(sector, block, value)

    fun detectCards(mifareCallback: MifareCardCallback) = provision.detectCards(mifareCallback)

    /**
     * As with decrement, a missing value means 1 is passed on.
     */
    fun incrementValue(sector: Byte, block: Byte, value: Byte = 1) =
            provision.incrementValue(sector, block, value)

    fun powerOff() = provision.powerOff()

    fun readBlock(sector: Byte, block: Byte, data: ByteArray) =
            provision.readBlock(sector, block, data)

    fun restoreBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte) =
            provision.restoreBlock(sector, srcBlock, dstBlock)

    fun writeBlock(sector: Byte, block: Byte, data: ByteArray) =
            provision.writeBlock(sector, block, data)
}
