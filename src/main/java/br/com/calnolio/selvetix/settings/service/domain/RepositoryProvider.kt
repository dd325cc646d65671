/*
 * Builds the repositories with their dependencies. The date and time repository gets the caller's
 * terminal details and an ApiService, and the terminal settings repository gets a remote data
 * source built from the Context.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.util.RetrofitUtil

object RepositoryProvider {
    /**
     * Here context only builds the default apiService, so passing an apiService leaves context
     * unused.
     */
    fun createDateTimeRepository(context: Context,
                                 affiliationCode: String?,
                                 terminalModel: String,
                                 serialNumber: String,
                                 timeZone: String,
                                 apiService: ApiService = RetrofitUtil.getUnsafeApiService(context)

        ): DateTimeRepository {

        return DateTimeRepository(
            affiliationCode,
            terminalModel,
            serialNumber,
            timeZone,
            apiService)
    }

    fun createTerminalSettingsRepository(context: Context): TerminalSettingsRepository {
        return TerminalSettingsRepository(
            RemoteTerminalSettingsDataSource(context)
        )
    }
}
