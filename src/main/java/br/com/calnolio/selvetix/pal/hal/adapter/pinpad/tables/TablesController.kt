/*
 * Launches a coroutine that reads the pinpad's table version and compares it with the version
 * derived from the local tables. When both lists are filled and the versions differ, it sends
 * init, records and end in that order. After any load attempt the tables are replaced by an empty
 * set, so they must be filled again before the next call. PalException is reported through the EMV
 * callback. Other exceptions are not caught here.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TablesController(
    private val tablesMaintenance: TablesMaintenance,
    var coreEmvCallback: PaymentApi.EmvCallback,
    var tables: Tables = Tables()
) {
    fun tryLoadTables(
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job = scope.launch(context) {
        try {
            val bcTableVersion = tablesMaintenance.getTableVersion()

            // With either list empty nothing is sent and the current tables are kept.
            if (tables.isReadyToLoadTables()) {
                val localTablesVersion = tables.version()
                if (bcTableVersion != localTablesVersion)
                    loadTables(localTablesVersion)
            }

        } catch (ex: PalException) {
            coreEmvCallback.onResult(ex.toResult())
        }
    }

    private fun loadTables(localTablesVersion: Long) {
        try {
            tablesMaintenance.executeTableLoadInit(localTablesVersion)

            val tableArray = tables.getTablesList()
            tablesMaintenance.executeTableLoadRecs(tableArray)

            tablesMaintenance.executeTableLoadEnd()
        } finally {
            // Runs even when a step throws, so a failed load also discards the tables.
            resetValues()
        }
    }

    private fun resetValues() {
        this.tables = Tables()
    }
}
