/*
 * Wraps a Mifare card reader from the device provider in a background provider task.
 * `doInBackground` gets the reader with `mifareProperties` and starts card detection. It then
 * blocks on `conditionVariable` until a detection callback or `cancelDetection` opens it, which
 * leaves `cardUUID`, `success` and `errorsList` set for the caller. The card operations (activate,
 * authenticate, read, write, backup, restore, increment, decrement) only work after that task has
 * obtained the reader. Each one turns any result other than 0 into a `MifareException` carrying an
 * `ErrorsEnum` from `parsePalResultCodeToErrorsEnum`.
 */
package br.com.calnolio.selvetix.providers

import android.content.Context
import android.os.ConditionVariable
import android.os.Environment
import android.os.RemoteException
import br.com.calnolio.payment.domain.exception.MifareNotImplementedPalException
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.mifare.MifareCardCallback
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import org.slf4j.LoggerFactory
import stone.application.enums.ErrorsEnum
import stone.providers.BaseProvider

class PosMifareProvider(
    context: Context
) : BaseProvider(context) {
    companion object {
        private const val UUID_SIZE = 10
        private val logger = LoggerFactory.getLogger("PosMifareProvider")
    }
    /**
     * Starts closed, so `doInBackground` waits on it. The two detection callbacks and
     * `cancelDetection` are the only places that open it.
     */
    private val conditionVariable = ConditionVariable()
    /**
     * Stays null until `doInBackground` obtains the reader. Each card operation reaches it through
     * a safe call, so before that point they all get a null result and throw
     * `MifareException(INTERNAL_ERROR)`, and `powerOff` does nothing.
     */
    private var mifare: Mifare? = null
    /**
     * Resolved once, when the provider is constructed, not when the task runs.
     */
    private val deviceProvider: DeviceProvider = AutoProvider.getProvider()
    /**
     * Empty until detection succeeds. It holds a copy of the callback's array, so later changes to
     * that array do not reach callers.
     */
    var cardUUID: ByteArray = ByteArray(0)
        private set
    /**
     * Falls back to an empty path when the app-specific external documents directory cannot be
     * obtained.
     */
    private val mockFilesPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path ?: ""
    /**
     * Read only by `doInBackground` when it calls `getMifare`. Because the map is public and
     * mutable, callers can change or add entries up to the moment the task runs.
     */
    val mifareProperties = mutableMapOf(
        "KEY_CONTEXT" to context,
        "results_file_key" to "$mockFilesPath/mifare-mock.json"
    )

    /**
     * Maps the reader's negative result codes to named errors. Null and any code outside -60..-67
     * become INTERNAL_ERROR. Examples: -62 gives MIFARE_INVALID_KEY, -63 gives
     * MIFARE_NOT_AUTHENTICATED, and 5 gives INTERNAL_ERROR.
     */
    private fun parsePalResultCodeToErrorsEnum(palResultCode: Int?): ErrorsEnum {
        logger.trace("parsePalResultCodeToErrorsEnum(palResultCode = {})", palResultCode)
        val ee = when (palResultCode) {
            -60 -> ErrorsEnum.MIFARE_DETECT_TIMEOUT
            -61 -> ErrorsEnum.MIFARE_WRONG_CARD_TYPE
            -62 -> ErrorsEnum.MIFARE_INVALID_KEY
            -63 -> ErrorsEnum.MIFARE_NOT_AUTHENTICATED
            -64 -> ErrorsEnum.MIFARE_INVALID_SECTOR_NUMBER
            -65 -> ErrorsEnum.MIFARE_INVALID_BLOCK_NUMBER
            -66 -> ErrorsEnum.MIFARE_INVALID_BLOCK_FORMAT
            -67 -> ErrorsEnum.MIFARE_MULTI_CARD_DETECTED
            else -> ErrorsEnum.INTERNAL_ERROR
        }
        logger.trace("parsePalResultCodeToErrorsEnum = {}", ee)
        return ee
    }

    /**
     * A result of 0 means success. Any other value, including null from a missing reader, throws
     * `MifareException` with the mapped error; for example, -61 yields MIFARE_WRONG_CARD_TYPE.
     */
    @Suppress("TooGenericExceptionThrown")
    @Throws(MifareException::class)
    fun activateCard() {
        logger.trace("activateCard()")
        val result = mifare?.activateCard()
        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("activateCard")
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(MifareException::class)
    fun authenticateSector(
        keyType: MifareKeyType,
        key: ByteArray,
        sector: Byte
    ) {
        // The key itself is kept out of the log
        logger.trace("authenticateSector(keyType = {}, sector = {})", keyType, sector)
        // A non-zero code such as -62 (bad key) or -64 (bad sector) throws with the matching enum.
        val result = mifare?.authenticateSector(keyType, key, sector)

        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("authenticateSector")
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(MifareException::class)
    fun backupBlock(
        sector: Byte,
        srcBlock: Byte,
        dstBlock: Byte
    ) {
        logger.trace("backupBlock(sector = {}, srcBlock = {}, dstBlock = {})", sector, srcBlock, dstBlock)
        // Same result rule as the other operations: only 0 returns normally.
        val result = mifare?.backupBlock(
            sector,
            srcBlock,
            dstBlock
        )

        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }

        logger.trace("backupBlock")
    }

    /**
     * Stops detection and records MIFARE_ABORTED, then opens the condition variable so a waiting
     * `doInBackground` wakes up. The error is added before the open, so the woken thread already
     * sees it. `success` is left unchanged.
     */
    @Throws(RemoteException::class)
    fun cancelDetection() {
        logger.trace("cancelDetection()")
        mifare?.cancelDetection()
        errorsList.add(ErrorsEnum.MIFARE_ABORTED)
        conditionVariable.open()
        logger.trace("cancelDetection")
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(RemoteException::class, MifareException::class)
    fun decrementValue(
        sector: Byte,
        block: Byte,
        value: Byte
    ) {
        logger.trace("decrementValue(sector = {}, block = {}, value = {})", sector, block, value)
        // A null reader or any non-zero code makes this throw rather than return.
        val result = mifare?.decrementValue(
            sector,
            block,
            value
        )
        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("decrementValue")
    }

    /**
     * Does its work only when the base check returns true; otherwise, or when getting the reader
     * fails, it returns null. Once detection has finished it returns true whether or not a card
     * was found, so callers must check `success` and `errorsList` for the outcome.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        logger.trace("doInBackground()")

        if (super.doInBackground(*params) as Boolean? == true) {
            try {
                // The not-implemented exception records NO_MIFARE_SUPPORT. Any other
                // `PalException` records UNEXPECTED_STATUS_COMMAND.
                mifare = deviceProvider.getMifare(mifareProperties)
            } catch (e: MifareNotImplementedPalException) {
                logger.error(e.message, e)
                errorsList.add(ErrorsEnum.NO_MIFARE_SUPPORT)
                return null
            } catch (e: PalException) {
                logger.error(e.message, e)
                errorsList.add(ErrorsEnum.UNEXPECTED_STATUS_COMMAND)
                return null
            }

            // Each callback sets its result state before opening the condition variable, so the
            // waiting thread reads the final values.
            mifare?.detectCards(object : MifareCardCallback {
                override fun onSuccess(uuid: ByteArray) {
                    logger.debug("detectCards onSuccess(uuid = {})", uuid)
                    cardUUID = uuid.clone()
                    success = true
                    conditionVariable.open()
                }

                override fun onError(errorCode: Int) {
                    logger.debug("detectCards onError(errorCode = {})", errorCode)
                    // The callback's code goes through the same mapping; for example, -67 records
                    // MIFARE_MULTI_CARD_DETECTED.
                    errorsList.add(parsePalResultCodeToErrorsEnum(errorCode))
                    success = false
                    conditionVariable.open()
                }
            })

            // Blocks the background thread until `onSuccess`, `onError` or `cancelDetection` opens
            // the variable.
            conditionVariable.block()
            logger.trace("doInBackground = {}, success = {}", true, success)
            return true
        }
        return null
    }

    override fun execute() {
        logger.trace("execute()")
        super.execute()
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(RemoteException::class, MifareException::class)
    fun incrementValue(
        sector: Byte,
        block: Byte,
        value: Byte
    ) {
        logger.trace("incrementValue(sector = {}, block = {}, value = {})", sector, block, value)
        // Same rule: 0 returns normally and everything else throws with the mapped enum.
        val result = mifare?.incrementValue(
            sector,
            block,
            value
        )

        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("incrementValue")
    }

    /**
     * No result is checked here, so this never throws `MifareException`.
     */
    fun powerOff() {
        logger.trace("powerOff()")
        mifare?.powerOff()
        logger.trace("powerOff")
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(MifareException::class)
    fun readBlock(
        sector: Byte,
        block: Byte,
        data: ByteArray
    ) {
        logger.trace("readBlock(sector = {}, block = {}, data = {})", sector, block, data)
        // The caller's `data` array is handed to the reader together with the sector and block.
        val result = mifare?.readBlock(
            sector,
            block,
            data
        )

        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("readBlock")
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(MifareException::class)
    fun restoreBlock(
        sector: Byte,
        srcBlock: Byte,
        dstBlock: Byte
    ) {
        logger.trace("restoreBlock(sector = {}, srcBlock = {}, dstBlock = {})", sector, srcBlock, dstBlock)
        // A non-zero code throws, as in `backupBlock`.
        val result = mifare?.restoreBlock(
            sector,
            srcBlock,
            dstBlock
        )

        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("restoreBlock")
    }

    @Suppress("TooGenericExceptionThrown")
    @Throws(MifareException::class)
    fun writeBlock(
        sector: Byte,
        block: Byte,
        data: ByteArray
    ) {
        logger.trace("writeBlock(sector = {}, block = {}, data = {})", sector, block, data)
        // A non-zero result such as -66 throws MIFARE_INVALID_BLOCK_FORMAT.
        val result = mifare?.writeBlock(
            sector,
            block,
            data
        )

        if (result == null || result != 0) {
            throw MifareException(parsePalResultCodeToErrorsEnum(result))
        }
        logger.trace("writeBlock")
    }

    /**
     * Carries the mapped error for callers. As an inner class, each instance holds a reference to
     * its provider.
     */
    inner class MifareException(val errorEnum: ErrorsEnum) : Exception()
}
