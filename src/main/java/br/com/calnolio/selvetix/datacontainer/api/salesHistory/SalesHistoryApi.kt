/*
 * Declares the read operations for sales history records, each returning SalesHistoryQuery values
 * by filter, id, date range or page; only the row lookup declares RemoteException.
 */
package br.com.calnolio.selvetix.datacontainer.api.salesHistory

import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import java.util.Date

interface SalesHistoryApi {
    fun getSalesHistoryByFilter(filter: Filter): List<SalesHistoryQuery>
    fun getAllSalesHistory(): List<SalesHistoryQuery>
    fun getAllSalesHistoryBetweenDates(dateStart: Date, dateEnd: Date): List<SalesHistoryQuery>
    fun getSaleHistory(salesHistoryId: Long): SalesHistoryQuery?
    @Throws(RemoteException::class)
    fun getSalesHistoryRows(dateStart: Date, dateEnd: Date): List<Long>
    /**
     * Takes the same date range as getSalesHistoryRows, with limit and offset selecting one page
     * of records.
     */
    fun getPaginatedSalesHistory(dateStart: Date, dateEnd: Date, limit: Int, offset: Int): List<SalesHistoryQuery>

}
