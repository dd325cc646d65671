/*
 * Turns the terminal details given at construction into the query map for ApiService.getDateTime
 * and returns its possibly null response.
 */
package br.com.calnolio.selvetix.settings.service.domain

import br.com.calnolio.selvetix.settings.service.domain.model.response.DateTimeResponse

class DateTimeRepository(private val affiliationCode: String?,
                         private val terminalModel: String,
                         private val serialNumber: String,
                         private val timeZone: String,
                         private val apiService: ApiService
) {
    suspend fun getDateTime(): DateTimeResponse? {
        val params: MutableMap<String, String> = mutableMapOf()
        // AffiliationCode is optional: when it is null, the key is left out of the query instead
        // of being sent empty.
        if (affiliationCode != null) {
            params["AffiliationCode"] = affiliationCode
        }
        params["Model"] = terminalModel
        params["SerialNumber"] = serialNumber
        params["Timezone"] = timeZone

        return apiService.getDateTime(params)
    }
}
