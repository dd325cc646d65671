/*
 * Wraps the pinpad's table commands: reading the stored table version, starting a load, sending
 * records one at a time and ending the load. Each method calls itself again when the command fails
 * with result code 13, which it logs as an abort; there is no retry limit. Codes that a method
 * does not handle become PalException. TablesController calls them in the order init, records,
 * end.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.tables.BaseTable
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadEndOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadInitOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadRecOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import org.slf4j.LoggerFactory

class TablesMaintenance(private val pinpad: Pinpad) {
    private val logger = LoggerFactory.getLogger("TablesMaintenance")

    @Throws(PalException::class)
    fun getTableVersion(): Long {
        return try {
            // The reply is parsed with toLong, so a non-numeric reply throws
            // NumberFormatException, which this catch does not handle.
            pinpad.getTimeStampOrThrows("16").toLong()
        } catch (ex: PinpadException) {
            when (ex.result.resultCode) {
                13 -> {
                    logger.error("Command ${ex.result.command} was aborted, running it again")
                    getTableVersion()
                }
                else -> throw ex.toPalException()
            }
        }
    }

    fun executeTableLoadInit(currentTableVersion: Long) {
        // The version is zero-padded to ten digits after the fixed prefix, e.g. 42 gives "16"
        // followed by "0000000042". Tables.version() never exceeds ten digits, so the padding
        // always fills the field.
        val currentTableVersionBytes = "16${currentTableVersion.toString().padStart(10, '0')}"
        try {
            pinpad.tableLoadInitOrThrows(currentTableVersionBytes)
        } catch (ex: PinpadException) {
            when (ex.result.resultCode) {
                13 -> {
                    logger.error("Command ${ex.result.command} was aborted, running it again")
                    executeTableLoadInit(currentTableVersion)
                }
                // Code 20 is accepted without a retry; the debug line below runs after this case
                // and after a retry.
                20 -> Unit
                else -> throw ex.toPalException()
            }
            logger.debug("Tables expired are expected")
        }
    }

    fun executeTableLoadRecs(tableList: List<BaseTable>) {
        try {
            // Each table goes in its own command, prefixed with RECORD_AMOUNT; the first failing
            // record stops the loop.
            tableList.forEach { table ->
                executeTableLoadRec("$RECORD_AMOUNT${table.bcSerialize()}")
            }
        } catch (ex: PinpadException) {
            throw ex.toPalException()
        }
    }

    fun executeTableLoadRec(input: String) {
        try {
            pinpad.tableLoadRecOrThrows(input)
        } catch (ex: PinpadException) {
            when (ex.result.resultCode) {
                13 -> {
                    logger.error("Command ${ex.result.command} was aborted, running it again")
                    executeTableLoadRec(input)
                }
                else -> throw ex.toPalException()
            }
        }
    }

    fun executeTableLoadEnd() {
        try {
            pinpad.tableLoadEndOrThrows()
        } catch (ex: PinpadException) {
            when (ex.result.resultCode) {
                13 -> {
                    logger.error("Command ${ex.result.command} was aborted, running it again")
                    executeTableLoadEnd()
                }
                // Code 10 is tolerated here rather than raised as an error.
                10 -> Unit
                else -> throw ex.toPalException()
            }
            logger.error("Result [{}] can only happen if previous call was aborted")
        }
    }

    companion object {
        const val RECORD_AMOUNT = "01"
    }
}
