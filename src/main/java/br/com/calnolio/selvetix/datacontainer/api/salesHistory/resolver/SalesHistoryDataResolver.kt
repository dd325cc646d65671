/*
 * Answers sales history lookups by turning each request into a Filter or a raw SQL string and
 * handing it to ContentProviderResolver, which runs it against a resource path and maps every
 * cursor row through a mapper from SalesHistoryMappers. Row queries go to RESOURCE_PATH with
 * salesHistoryQueryMapper, and the row count goes to RESOURCE_PATH_COMPLEX with countRowsMapper.
 * The date, paged and single-id lookups each build a Filter and pass it to
 * getSalesHistoryByFilter.
 */
package br.com.calnolio.selvetix.datacontainer.api.salesHistory.resolver

import android.os.RemoteException

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.SalesHistoryApi
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.SalesHistoryQuery

import java.util.Date

class SalesHistoryDataResolver(private val contentProviderResolver: ContentProviderResolver) : SalesHistoryApi {

    @Suppress("unchecked_cast")
    override fun getAllSalesHistory(): List<SalesHistoryQuery> {
        // Passes no filter, so this class sets no projection, where clause, sort or limit.
        return contentProviderResolver.query(
            resourcePath = SalesHistoryContract.SalesHistory.RESOURCE_PATH,
            filter = null,
            cursorMapper = salesHistoryQueryMapper
        )
    }

    @Suppress("unchecked_cast")
    override fun getAllSalesHistoryBetweenDates(dateStart: Date, dateEnd: Date): List<SalesHistoryQuery> {
        // BETWEEN includes both bounds, and the two dates fill the ? placeholders in order as
        // their format() strings.
        return getSalesHistoryByFilter(
            filter = Filter(
                columnsProjection = SalesHistoryContract.SalesHistory.columnsProjection,
                whereClause = "${SalesHistoryContract.SalesHistory.APPROVAL_DATE} BETWEEN ? AND ?",
                whereArguments = arrayOf(dateStart.format(), dateEnd.format())
            )
        )
    }

    @Suppress("unchecked_cast")
    override fun getPaginatedSalesHistory(dateStart: Date, dateEnd: Date, limit: Int, offset: Int): List<SalesHistoryQuery> {
        // Sorts by ID descending, not by date. With limit 20 and offset 40 it returns the 41st to
        // 60th rows, in that order, among those approved in the range.
        return getSalesHistoryByFilter(
            filter = Filter(
                columnsProjection = SalesHistoryContract.SalesHistory.columnsProjection,
                whereClause = "${SalesHistoryContract.SalesHistory.APPROVAL_DATE} BETWEEN ? AND ?",
                whereArguments = arrayOf(dateStart.format(), dateEnd.format()),
                resultsSorting = "${SalesHistoryContract.SalesHistory.ID} DESC",
                resultsLimit = limit,
                resultsOffset = offset
            )
        )
    }

    override fun getSaleHistory(salesHistoryId: Long): SalesHistoryQuery? {
        // The id is bound as its decimal string, and firstOrNull gives null when no row matches
        // and the first row when several do.
        return getSalesHistoryByFilter(
            filter = Filter(
                columnsProjection = SalesHistoryContract.SalesHistory.columnsProjection,
                whereClause = "${SalesHistoryContract.SalesHistory.ID} = ?",
                whereArguments = arrayOf(salesHistoryId.toString())
            )
        ).firstOrNull()
    }

    @Suppress("unchecked_cast")
    override fun getSalesHistoryByFilter(filter: Filter): List<SalesHistoryQuery> {
        return contentProviderResolver.query(
            resourcePath = SalesHistoryContract.SalesHistory.RESOURCE_PATH,
            filter = filter,
            cursorMapper = salesHistoryQueryMapper
        )
    }

    @Throws(RemoteException::class)
    override fun getSalesHistoryRows(dateStart: Date, dateEnd: Date): List<Long> {

        // The dates are written inline in single quotes, since no argument array is passed to
        // complexQuery. The count alias must equal Generic.COUNTER for countRowsMapper to find it.
        val sql = "SELECT COUNT(*) as ${SalesHistoryContract.Generic.COUNTER} " +
                "from ${SalesHistoryContract.SalesHistory.TABLE_NAME} " +
                "where ${SalesHistoryContract.SalesHistory.APPROVAL_DATE}" +
                " BETWEEN '${dateStart.format()}' and '${dateEnd.format()}'"

        // COUNT(*) without GROUP BY yields one row, so the list holds a single count for the
        // range.
        return contentProviderResolver.complexQuery(
            resourcePath = SalesHistoryContract.SalesHistory.RESOURCE_PATH_COMPLEX,
            query = sql,
            cursorMapper = countRowsMapper
        )
    }

}
