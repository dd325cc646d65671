/*
 * Contract for saving error records and listing them by an optional date range, capped at 20 by
 * default.
 */
package br.com.calnolio.selvetix.datacontainer.api.errorinformation

import java.util.Date

interface ErrorInformationApi {

    fun getErrorInformation(startDate: Date?, endDate: Date?, limit: Int = 20): List<ErrorInformation>

    fun saveErrorInformation(errorInformation: ErrorInformation): Long
}
