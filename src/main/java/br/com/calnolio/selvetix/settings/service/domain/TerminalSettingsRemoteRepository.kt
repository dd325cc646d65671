/*
 * Fetches terminal settings from the remote API and mirrors them into the local remote-settings
 * store. updateTerminalSettings reads the last sync timestamp, falling back to an epoch sentinel
 * that also marks a first run. It sends that timestamp with the terminal identity and passes the
 * response to handleTerminalSettingsResponse. On success, that method stores a fresh UTC timestamp
 * and applies each returned entry as a delete or a write. The completion broadcast is sent only
 * after the response is handled. A null response or a throwing API call ends the method before the
 * broadcast.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.annotation.SuppressLint
import android.content.Context
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.data.StartDateDataSource
import br.com.calnolio.selvetix.settings.service.domain.model.request.TerminalSettingsRequest
import br.com.calnolio.selvetix.settings.service.domain.model.response.ResponseData
import br.com.calnolio.selvetix.settings.service.domain.model.response.TerminalSettingsResponse
import br.com.calnolio.selvetix.settings.service.util.BroadcastHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.slf4j.LoggerFactory

@SuppressLint("SimpleDateFormat")
class TerminalSettingsRemoteRepository(
    private val context: Context,
    private val affiliationCode: String?,
    private val terminalModel: String,
    private val serialNumber: String,
    private val apiService: ApiService,
    private val startDateDataSource: StartDateDataSource = StartDateDataSource(context),
    private val remoteTerminalSettingsDataSource: RemoteTerminalSettingsDataSource = RemoteTerminalSettingsDataSource(context),
    private val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") },
    private val org: String
) {
    suspend fun updateTerminalSettings() {
        val startDate = startDateDataSource.get() ?: FIRST_TIME_RUNNING_DATE
        // With nothing stored, startDate becomes the sentinel and firstTimeRunning is true. Any
        // previously saved timestamp makes it false.
        val firstTimeRunning = startDate == FIRST_TIME_RUNNING_DATE

        val request = TerminalSettingsRequest(
            org,
            affiliationCode,
            terminalModel,
            serialNumber,
            startDate,
            firstTimeRunning
        )
        logger.debug("updateTerminalSettings($request)")

        // The `!!` throws if the API call returns null, so neither the settings nor the broadcast
        // are processed.
        handleTerminalSettingsResponse(apiService.getTerminalSettings(request)!!)
        BroadcastHelper.sendUpdateTerminalSettingsCompleted(context)
    }

    private fun handleTerminalSettingsResponse(response: TerminalSettingsResponse) {
        logger.debug(response.toString())
        if (response.success) {
            // The sync timestamp is saved only when an affiliation code is present. Without one,
            // every run resends the sentinel and is again reported as a first run.
            if (!affiliationCode.isNullOrEmpty()) {
                startDateDataSource.set(
                    value = formatter.format(Date(System.currentTimeMillis()))
                )
            }
            handleDeleteOrUpdateValue(response.dataList)
        } else {
            // On failure nothing is stored, so the next run resends the same start date.
            logger.error(response.messageList?.joinToString(", "))
        }
    }

    private fun handleDeleteOrUpdateValue(dataList: List<ResponseData>?) {
        // A null list changes nothing. Entries are applied in list order: deleted ones are removed
        // by key, and the rest are written with their value.
        dataList?.forEach {
            if (it.deleted) {
                remoteTerminalSettingsDataSource.delete(key = it.key)
            } else {
                remoteTerminalSettingsDataSource.set(key = it.key, value = it.value)
            }
        }
    }


    companion object {
        private val logger = LoggerFactory.getLogger("TerminalSettingsRemoteRepository")
        private const val FIRST_TIME_RUNNING_DATE = "1970-01-01T00:00:00.000Z"
    }
}
