/*
 * Sets the device time zone and clock from a server-provided date time. updateDateTime runs on the
 * IO dispatcher and asks a repository built by RepositoryProvider for the time in UTC. It throws
 * if that call returns null or reports failure. Otherwise it disables automatic time, sets a fixed
 * zone, and then sets the system time to the parsed instant. The settings calls' results are only
 * logged, not checked.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.settings.service.di.SettingsComponent
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class UpdateDateTimeRepository(
    private val context: Context,
    private val affiliationCode: String?,
    private val terminalModel: String,
    private val serialNumber: String,
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(
        DATE_TIME_FORMAT,
        Locale.getDefault()
    ),
    private val settings: Settings = SettingsComponent(context).provideSettings(),
    private val repositoryProvider: RepositoryProvider = RepositoryProvider,
    private val logger: Logger = companionLogger
) {
    suspend fun updateDateTime() = withContext(Dispatchers.IO) {
        logger.trace("updateDateTime()")

        val dateTimeRepository = repositoryProvider.createDateTimeRepository(
            context = context,
            affiliationCode = affiliationCode,
            terminalModel = terminalModel,
            serialNumber = serialNumber,
            timeZone = UTC_TIME_ZONE
        )
        val dateTimeResponse = dateTimeRepository.getDateTime()!!

        if (!dateTimeResponse.success) {
            throw Exception("Error on date time request")
        }

        logger.debug("dateTimeResponse Success")
        // disableAutomaticTime is called here inside the log argument, so the call happens even
        // when debug logging is off.
        logger.debug("disableAutomaticTime = {}", settings.disableAutomaticTime())

        // Under the IANA Etc convention the sign is inverted, so Etc/GMT+3 is a fixed UTC−3 offset
        // with no daylight saving.
        val timeZone = TimeZone.getTimeZone(DEFAULT_TIMEZONE_ID)

        logger.debug("settings.setTimeZone(timeZone={}) = {}", timeZone, settings.setTimeZone(timeZone))
        // The `!!` throws when a successful response has no data, after the zone has already been
        // changed. It also lets the parse below use data directly.
        logger.debug("dateTimeResponse: {}", dateTimeResponse.data!!.dateTime)

        // The offset inside the string decides the instant, so the resulting millis do not depend
        // on the zone set above. A malformed string makes parse throw ParseException.
        val parsedDate = dateFormat.parse(dateTimeResponse.data.dateTime)
        // If parse yields null, the system time is left as it was.
        if (parsedDate != null) {
            val settingsDate = parsedDate.time
            logger.debug("parsed date: {}", settingsDate)
            logger.debug("settings.setSystemTime({}) = {}", settingsDate, settings.setSystemTime(settingsDate))
        }

        logger.trace("updateDateTime")
    }

    companion object {
        private val companionLogger by lazy { LoggerFactory.getLogger("UpdateDateTimeRepository") }
        private const val DATE_TIME_FORMAT: String = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
        private const val DEFAULT_TIMEZONE_ID: String = "Etc/GMT+3"
        private const val UTC_TIME_ZONE: String = "UTC"
    }
}
