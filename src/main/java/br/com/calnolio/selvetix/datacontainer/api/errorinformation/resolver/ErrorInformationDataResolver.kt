/*
 * Implements the error-record API on top of ContentProviderResolver, turning each call into a
 * query or insert against RESOURCE_PATH. Reads build a Filter and hand each row to
 * errorInformationQueryMapper, while writes hand the record to errorInformationCommandMapper.
 * Dates travel as strings from format(), the same conversion the mappers use when storing.
 */
package br.com.calnolio.selvetix.datacontainer.api.errorinformation.resolver

import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformation
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationApi
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.DATE_TIME
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.RESOURCE_PATH
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.columnsProjection
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import java.util.Date

class ErrorInformationDataResolver(
    private val contentProviderResolver: ContentProviderResolver
) : ErrorInformationApi {

    override fun getErrorInformation(startDate: Date?, endDate: Date?, limit: Int): List<ErrorInformation> {

        // A range filter applies only when both bounds are given; if either is null the query is
        // unfiltered, still newest first and still capped by limit.
        val whereClauseWithArguments = if (startDate == null || endDate == null) {
            null to null
        } else {
            // Bounds are passed as bound arguments rather than spliced into the SQL, and BETWEEN
            // includes both ends.
            val betweenWhereClausePlaceholder =
                "$DATE_TIME BETWEEN ? AND ?"
            val whereClauseArguments = arrayOf(
                startDate.format(),
                endDate.format()
            )
            betweenWhereClausePlaceholder to whereClauseArguments
        }

        // Sorting on DATE_TIME descending together with resultsLimit means that a limit of 5
        // returns the five latest records in range.
        return contentProviderResolver.query(
            resourcePath = RESOURCE_PATH,
            filter = Filter(
                columnsProjection = columnsProjection,
                whereClause = whereClauseWithArguments.first,
                whereArguments = whereClauseWithArguments.second,
                resultsSorting = "$DATE_TIME DESC",
                resultsLimit = limit
            ),
            cursorMapper = errorInformationQueryMapper
        )
    }

    override fun saveErrorInformation(errors: ErrorInformation): Long {
        return contentProviderResolver.insert(
            resourcePath = RESOURCE_PATH,
            commandData = errors,
            commandMapper = errorInformationCommandMapper
        )
    }
}
