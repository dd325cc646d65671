/*
 * Adapts a Mifare card reader to the IConnectorMifare contract, turning each card operation into
 * an asynchronous call that reports a MifareResult through a callback. Most operations funnel
 * through doTransaction. It gates on the shared RedeSdkState, runs the reader call on an IO
 * coroutine, returns the state to idle and then delivers the result on the main thread. Reader
 * status codes map to results: zero is a success, and any other value becomes an error built by
 * MifareException.fromCode. Card detection instead uses a reader callback object whose outcomes
 * are likewise moved to the main thread.
 */
package rede.smartrede.iconnector.mifare

import androidx.annotation.VisibleForTesting

import br.com.mibeza.api.mifare.CardReaderInfo
import br.com.mibeza.api.mifare.Mifare
import br.com.mibeza.api.mifare.MifareCardCallback
import br.com.mibeza.lib.MifareImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import rede.smartrede.commons.contract.IConnectorMifare
import rede.smartrede.commons.di.annotations.Inject
import rede.smartrede.commons.exception.MifareException
import rede.smartrede.commons.mifare.MifareCardInfo
import rede.smartrede.commons.mifare.MifareKeyType
import rede.smartrede.commons.mifare.MifareResult
import rede.smartrede.commons.state.RedeSdkState

class L400ConnectorMifare @Inject constructor(
    private val mifare: Mifare,
    private val sdkState: RedeSdkState,
) : IConnectorMifare {

    override fun activateCard(callback: (MifareResult) -> Unit) {
        doTransaction(callback) { it.activateCard() }
    }

    override fun authenticateSector(
        type: MifareKeyType,
        data: ByteArray,
        sector: Byte,
        callback: (MifareResult) -> Unit,
    ) {
        // The key type is converted to the reader library's own type before the call, while the
        // key bytes and sector pass through unchanged.
        doTransaction(callback) { it.authenticateSector(type.toMifareObject(), data, sector) }
    }

    override fun backupBlock(
        sector: Byte,
        sourceBlock: Byte,
        destinationBlock: Byte,
        callback: (MifareResult) -> Unit,
    ) {
        doTransaction(callback) { it.backupBlock(sector, sourceBlock, destinationBlock) }
    }

    override fun cancelDetection() {
        // The cancel call is launched on IO and runs after this method returns, and setIdle is
        // called straight away without waiting for it.
        sdkState.tryIdleToBusy {
            ioScopeLaunch { mifare.cancelDetection() }
        }
        sdkState.setIdle()
    }

    override fun decrementValue(
        sector: Byte,
        block: Byte,
        value: Byte,
        callback: (MifareResult) -> Unit,
    ) {
        doTransaction(callback) { it.decrementValue(sector, block, value) }
    }

    @Synchronized
    override fun detectCards(callback: (MifareResult) -> Unit) {
        // The outcome reaches the caller through getMifareDetectCardCallback rather than through
        // doTransaction's status mapping.
        sdkState.tryIdleToBusy {
            ioScopeLaunch { mifare.detectCards(getMifareDetectCardCallback(callback)) }
        }
        sdkState.setIdle()
    }

    override fun incrementValue(
        sector: Byte,
        block: Byte,
        value: Byte,
        callback: (MifareResult) -> Unit,
    ) {
        doTransaction(callback) { it.incrementValue(sector, block, value) }
    }

    override fun powerOff(callback: (MifareResult) -> Unit) {
        // The lambda's reader argument is unused, and powerOff's own return is discarded. The
        // status passed on comes from MifareImpl.getPowerOffReturn().
        doTransaction(callback) {
            mifare.powerOff()
            MifareImpl.getPowerOffReturn()
        }
    }

    override fun readBlock(sector: Byte, block: Byte, callback: (MifareResult) -> Unit) {
        // Buffer filled by the reader with the block contents
        val data = ByteArray(16)
        // The wrapper swaps the plain Success for one carrying the buffer. The callback is
        // launched only after readBlock returns, so the buffer is already filled by then.
        doTransaction(getInternalCallback(callback, data)) {
            it.readBlock(
                sector,
                block,
                data,
            )
        }
    }

    override fun restoreBlock(
        sector: Byte,
        sourceBlock: Byte,
        destinationBlock: Byte,
        callback: (MifareResult) -> Unit,
    ) {
        doTransaction(callback) { it.restoreBlock(sector, sourceBlock, destinationBlock) }
    }

    override fun writeBlock(
        sector: Byte,
        block: Byte,
        data: ByteArray,
        callback: (MifareResult) -> Unit,
    ) {
        doTransaction(callback) { it.writeBlock(sector, block, data) }
    }

    /**
     * Each call builds a fresh scope, so the returned Job is the only handle for cancelling the
     * work.
     */
    private fun ioScopeLaunch(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.IO).launch { block() }

    @VisibleForTesting
    internal fun mainScopeLaunch(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch { block() }

    @Synchronized
    @VisibleForTesting
    internal fun doTransaction(
        callback: (MifareResult) -> Unit,
        transaction: suspend (Mifare) -> Int,
    ) {
        sdkState.tryIdleToBusy {
            ioScopeLaunch {
                // setIdle sits in finally so the state leaves busy even when the transaction
                // throws. The main-thread launch below starts only afterwards, so callers receive
                // the result with the connector already idle.
                val transactionResult = try {
                    transaction.invoke(mifare)
                } finally {
                    sdkState.setIdle()
                }
                mainScopeLaunch {
                    // For example, a status of 0 yields Success(), while any nonzero status such
                    // as -1 is handed to MifareException.fromCode.
                    val result = if (transactionResult == 0) {
                        MifareResult.Success()
                    } else {
                        MifareResult.Error(MifareException.fromCode(transactionResult))
                    }
                    callback.invoke(result)
                }
            }
        }
    }

    /**
     * Errors are rewrapped with the same exception, so only Success gains the data field.
     */
    @VisibleForTesting
    internal fun getInternalCallback(
        callback: (MifareResult) -> Unit,
        data: ByteArray,
    ): (MifareResult) -> Unit = {
        when (it) {
            is MifareResult.Success -> callback.invoke(
                MifareResult.Success(
                    data = data,
                ),
            )

            is MifareResult.Error -> callback.invoke(MifareResult.Error(it.exception))
        }
    }

    @VisibleForTesting
    internal fun getMifareDetectCardCallback(callback: (MifareResult) -> Unit): MifareCardCallback =
        object : MifareCardCallback {
            // Both reader callbacks hop to the main thread, so the caller's callback runs there,
            // as it does for doTransaction.
            override fun onError(errorCode: Int) {
                mainScopeLaunch {
                    callback.invoke(MifareResult.Error(MifareException.fromCode(errorCode)))
                }
            }

            override fun onSuccess(cardReaderInfo: CardReaderInfo?) {
                mainScopeLaunch {
                    callback.invoke(MifareResult.Success(cardInfo = getMifareCardInfo(cardReaderInfo)))
                }
            }
        }

    @VisibleForTesting
    internal fun getMifareCardInfo(cardReaderInfo: CardReaderInfo?): MifareCardInfo {
        // A null reader info yields the no-argument default card info instead of failing.
        return cardReaderInfo?.let {
            MifareCardInfo.fromCardReaderInfo(
                category = it.category,
                cardType = it.cardType,
                cardChannel = it.cardChannel,
                serialNumber = it.serialNum,
                attribute = it.attribute,
            )
        } ?: MifareCardInfo.fromCardReaderInfo()
    }
}
