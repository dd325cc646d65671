package br.com.calnolio.selvetix.hal.api.mifare

import android.os.RemoteException

/**
 * Mifare operation
 */
abstract class Mifare(val properties: Map<String, Any>) {

    /**
     * Kept on the base class so result checks do not depend on a concrete Mifare implementation.
     */
    companion object {
        /**
         * Equals MifareErrorCode.MIFARE_SUCCESS. Every error code defined there lies in -72..-60,
         * so any nonzero result from activateCard, authenticateSector, readBlock, writeBlock,
         * incrementValue, decrementValue, backupBlock or restoreBlock signals failure. The data
         * array given to readBlock carries the read data, so its contents should only be used when
         * the call returns this value. incrementValue and decrementValue step by 1 unless another
         * byte value is given.
         */
        const val SUCCESS_FLAG = 0
    }

    /**
     * Detects the NFC Mifare cards presence and handle the feedback via callback
     * @param callback the card callback
     */
    abstract fun detectCards(callback: MifareCardCallback)

    /**
     * Stops and ongoing card detection
     */
    @Throws(RemoteException::class)
    abstract fun cancelDetection()

    /**
     * Power off the antenna
     */
    abstract fun powerOff()

    /**
     * Re-activate the current card
     */
    abstract fun activateCard(): Int

    /**
     * Authenticate a sector with the given key type and key
     * @param keyType the mifare key type
     * @param key the key to be authenticated
     * @param sector the sector to be authenticated
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    abstract fun authenticateSector(keyType: MifareKeyType, key: ByteArray, sector: Byte): Int

    /**
     * Read a block on a sector of a Mifare card
     *
     * @param sector the sector of the block to be read
     * @param block the block to be read
     * @param data the read data
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    abstract fun readBlock(sector: Byte, block: Byte, data: ByteArray): Int

    /**
     * Write a block on a sector of a Mifare card
     *
     * @param sector the sector of the block to be written
     * @param block the block to be written
     * @param data the data to be written
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    abstract fun writeBlock(sector: Byte, block: Byte, data: ByteArray): Int

    /**
     * Increments on a sector of a Mifare card a block with a given value
     *
     * @param sector the sector of the block to be incremented
     * @param block the block to be incremented
     * @param value the increment value
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    @Throws(RemoteException::class)
    abstract fun incrementValue(sector: Byte, block: Byte, value: Byte = 1): Int

    /**
     * Decrements on a sector of a Mifare card a block with a given value
     *
     * @param sector the sector of the block to be decremented
     * @param block the block to be decremented
     * @param value the decrement value
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    @Throws(RemoteException::class)
    abstract fun decrementValue(sector: Byte, block: Byte, value: Byte = 1): Int

    /**
     * Transfers a block to a backup block
     *
     * @param sector the block sector
     * @param srcBlock the block to be transferred
     * @param dstBlock the destination block
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    abstract fun backupBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int

    /**
     * Transfers a block from a backup block to another block
     *
     * @param sector the block sector
     * @param srcBlock the backup block to be transferred
     * @param dstBlock the destination block
     * @return {@see MifareErrorCode} indicating result of the operation
     */
    abstract fun restoreBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int

}
