/*
 * Adapts the Mifare abstraction to a URFReader fetched lazily from the device helper. Each
 * sector/block pair is turned into the reader's flat block number by calculateBlock, and reader
 * statuses are turned into MifareErrorCode values by rfStatusToMifareCode. detectCards starts a
 * search whose listener reports the card serial through the callback. Block copies and value
 * changes run in two reader steps, an operation into the reader's RAM and then a transfer to the
 * target block, and the transfer runs only when the first step returns 0. Exceptions caught in the
 * read, write, copy and authenticate paths are logged and returned as MIFARE_FAIL_TO_INITIALIZE.
 */
package br.com.calnolio.selvetix.hal.landi.mifare

import android.content.Context
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareErrorCode
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import br.com.calnolio.selvetix.hal.landi.helper.DeviceHelperComponent
import com.brirara.apiservice.aidl.data.BytesValue
import com.brirara.apiservice.aidl.rfreader.URFReader
import org.slf4j.LoggerFactory

class LandiMifare(properties: Map<String, Any>) : Mifare(properties), DeviceHelperComponent {
    /**
     * Built on first use and shared by every later call; SYNCHRONIZED makes concurrent first uses
     * create it once, and the cast throws if the provider returns another type.
     */
    private val rfReader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceHelperProvider.get(context, URFReader::class) as URFReader
    }

    companion object {
        private val logger = LoggerFactory.getLogger("LandiMifare")
    }

    /**
     * An IllegalStateException from helper setup is only logged, so the object is still
     * constructed.
     */
    init {
        try {
            deviceHelperProvider.initializeDeviceHelper(context)
        } catch (e: IllegalStateException) {
            logger.error("fail to initialize", e)
        }
    }

    /**
     * Block is added to the first flat block of the sector: sector 5, block 1 gives 4*5+1 = 21,
     * and sector 33, block 2 gives (33-32)*16+128+2 = 146.
     */
    private fun calculateBlock(sector: Byte, block: Byte): Int {
        logger.trace("calculateBlock(sector={}, block={})", sector, block)
        // Sectors 0..31 hold 4 blocks each; sectors from 32 on hold 16 blocks each, starting at block 128
        val transformedBlock = when {
            sector > 31 -> (sector - 32) * 16 + 128
            else -> 4 * sector
        } + block

        logger.trace("calculateBlock = {}", transformedBlock)
        return transformedBlock
    }

    /**
     * Read from properties on every access; a missing or non-Context KEY_CONTEXT entry makes the
     * cast throw.
     */
    override val context: Context
        get() = properties["KEY_CONTEXT"] as Context

    /**
     * Always returns 0 without contacting the reader.
     */
    override fun activateCard(): Int {
        logger.trace("activateCard()")
        logger.trace("activateCard = {}", 0)
        return 0
    }

    /**
     * restoreBlock uses the same copy, so the two differ only in which block the caller passes as
     * source.
     */
    override fun backupBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int = copyBlock(sector, srcBlock, dstBlock)

    /**
     * Both blocks are mapped within the same sector. restore loads the source block into the
     * reader's RAM and transfer writes that RAM to the destination; a non-zero restore status is
     * converted directly and transfer is skipped.
     */
    private fun copyBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int {
        val srcLGBlock = calculateBlock(sector, srcBlock)
        val dstLGBlock = calculateBlock(sector, dstBlock)

        return try {
            var result = rfReader.restore(srcLGBlock)
            logger.debug("restoreRamResult = {}", result)
            if (result == 0) {
                result = rfReader.transfer(dstLGBlock)
                logger.debug("transferRAMResult = {}", result)
            }
            rfStatusToMifareCode(result)
        } catch (e: Exception) {
            logger.error("Fail to copy block ", e)
            MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE
        }
    }

    /**
     * Unlike powerOff, exceptions from stopSearch are not caught here and reach the caller.
     */
    override fun cancelDetection() {
        logger.trace("cancelDetection()")
        rfReader.stopSearch()
    }

    override fun authenticateSector(keyType: MifareKeyType, key: ByteArray, sector: Byte): Int {
        logger.trace("authenticateSector(keyType={}, key=***, sector={}", keyType.name, sector)
        return try {
            // The reader authenticates by block, so the last block of the sector is used: sector 2
            // gives 4*2+3 = 11, and sector 32 gives 128+15 = 143.
            val result = rfReader.authBlock(
                    if (sector > 31) {
                        calculateBlock(sector, 15)
                    } else {
                        calculateBlock(sector, 3)
                    },
                    toKeyType(keyType),
                    key
            )

            logger.debug("result = {}", result)
            rfStatusToMifareCode(result).apply {
                logger.trace("authenticateSector = {}", this)
            }
        } catch (e: Exception) {
            logger.error("Fail to authenticate ", e)
            MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE
        }
    }

    /**
     * The serial number or error comes back through OnPassAndActiveListenerImpl, and a failure to
     * start the search is delivered through the same callback's onError.
     */
    override fun detectCards(mifareCallback: MifareCardCallback) {
        logger.trace("detectCards()")
        try {
            rfReader.searchCard(OnPassAndActiveListenerImpl(mifareCallback, rfReader))
        } catch (e: Exception) {
            logger.error("Fail to detect cards ", e)
            mifareCallback.onError(MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE)
        }
    }

    override fun readBlock(sector: Byte, block: Byte, data: ByteArray): Int {
        logger.trace("readBlock(sector = {}, block = {})", sector, block)
        val transformedBlock = calculateBlock(sector, block)
        // The reader fills bytesValue as an out-parameter. data is overwritten only on status 0
        // with a non-null value, and it must be at least as long as the returned bytes or copyInto
        // throws.
        val bytesValue = BytesValue()
        var result = try {
            rfReader.readBlock(transformedBlock, bytesValue)
        } catch (e: Exception) {
            logger.error("Fail to read block ", e)
            // This return leaves readBlock at once, so no status conversion happens for an
            // exception.
            return MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE
        }

        logger.debug("rfReader?.readBlock = {}", result)
        if (result == 0) {
            bytesValue.value?.copyInto(data)
        }

        return rfStatusToMifareCode(result).apply {
            logger.trace("readBlock = {}", this)
        }
    }

    override fun restoreBlock(sector: Byte, srcBlock: Byte, dstBlock: Byte): Int = copyBlock(sector, srcBlock, dstBlock)

    /**
     * Reader exceptions are not caught here, unlike in read and write.
     */
    override fun decrementValue(sector: Byte, block: Byte, value: Byte): Int {
        logger.trace("decrementValue(sector = {}, block = {}, value = {})", sector, block, value)
        val transformedBlock = calculateBlock(sector, block)
        // toInt sign-extends the Byte, so a value of -1 reaches the reader as -1, not 255.
        var result = rfReader.decreaseValue(transformedBlock, value.toInt())
        // Transfer the result from RAM to the block
        if (result == 0) {
            result = rfReader.transfer(transformedBlock)
        }
        return rfStatusToMifareCode(result).apply {
            logger.trace("decrementValue = {}", this)
        }
    }

    override fun incrementValue(sector: Byte, block: Byte, value: Byte): Int {
        logger.trace("incrementValue(sector = {}, block = {}, value = {})", sector, block, value)
        val transformedBlock = calculateBlock(sector, block)
        var result = rfReader.increaseValue(transformedBlock, value.toInt())

        // Transfer the result from RAM to the block
        if (result == 0) {
            result = rfReader.transfer(transformedBlock)
        }
        return rfStatusToMifareCode(result).apply {
            logger.trace("incrementValue = {}", this)
        }
    }

    /**
     * Maps the key type to the integer codes authBlock takes; the when is exhaustive over
     * MifareKeyType, so a new constant must be mapped before this compiles.
     */
    private fun toKeyType(keyType: MifareKeyType) = when (keyType) {
        MifareKeyType.TypeA -> 1
        MifareKeyType.TypeB -> 2
    }

    override fun writeBlock(sector: Byte, block: Byte, data: ByteArray): Int {
        // The full data content goes to the trace log.
        logger.trace("writeBlock(sector = {}, block = {}, data = {})", sector, block, data.contentToString())

        val transformedBlock = calculateBlock(sector, block)

        val result = try {
            rfReader.writeBlock(transformedBlock, data)
        } catch (e: Exception) {
            logger.error("Fail to write block ", e)
            return MifareErrorCode.MIFARE_FAIL_TO_INITIALIZE
        }

        logger.debug("rfReader?.writeBlock = {}", result)

        return rfStatusToMifareCode(result).apply {
            logger.trace("writeBlock = {}", this)
        }
    }

    override fun powerOff() {
        logger.trace("powerOff()")
        try {
            // Errors from halt, including a failed lazy creation of rfReader, are logged and
            // swallowed.
            rfReader.halt()
        } catch (e: Exception) {
            logger.error("Fail to power off ", e)
        }
    }
}
