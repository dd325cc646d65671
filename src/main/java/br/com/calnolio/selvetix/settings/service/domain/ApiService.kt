/*
 * Declares the Retrofit endpoints the settings service calls: a GET for date and time, and a POST
 * that sends a terminal settings body with a fixed service-name header.
 */
package br.com.calnolio.selvetix.settings.service.domain

import br.com.calnolio.selvetix.settings.service.domain.model.request.TerminalSettingsRequest
import br.com.calnolio.selvetix.settings.service.domain.model.response.DateTimeResponse
import br.com.calnolio.selvetix.settings.service.domain.model.response.TerminalSettingsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiService {
    /**
     * Each map entry becomes its own query parameter; both calls suspend, and their results are
     * declared nullable.
     */
    @GET("v1/DateTime")
    suspend fun getDateTime(@QueryMap options: Map<String, String>): DateTimeResponse?

    @Headers("PHC-ServiceName:tms-poiactivation-v2")
    @POST("v2/terminalsettings")
    suspend fun getTerminalSettings(
        @Body terminalSettingsRequest: TerminalSettingsRequest,
    ): TerminalSettingsResponse?
}
