/*
 * Runs TerminalSettingsRunner as a foreground WorkManager job for the terminal ID given in the
 * input data. doWork moves to Dispatchers.IO and promotes the worker with a notification on its
 * own channel. It then reads the "TerminalID" input, records the start time and calls the runner.
 * Any Throwable yields a failure with no output data. On success the output holds that start time
 * under "datetime".
 */
package br.com.calnolio.selvetix.settings.service.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import br.com.calnolio.selvetix.settings.service.R
import br.com.calnolio.selvetix.settings.service.domain.TerminalSettingsRunner
import br.com.calnolio.selvetix.settings.service.util.createChannelIfNeeded
import br.com.calnolio.selvetix.settings.service.util.createForegroundNotification
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class TerminalSettingsWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private val logger = LoggerFactory.getLogger(TerminalSettingsWorker::class.java.simpleName)

        private const val NOTIFICATION_ID = 1061

        private const val CHANNEL_NAME = "Terminal Settings Worker"
        private const val CHANNEL_ID = "terminal-settings-channel-worker"

        @SuppressLint("SimpleDateFormat")
        private const val TERMINAL_ID_TAG_NAME = "TerminalID"
    }

    /**
     * The channel is created before the notification that names it, so the notification has a
     * channel to post to on Android versions that require one.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        applicationContext.createChannelIfNeeded(CHANNEL_ID, CHANNEL_NAME)

        val notification = applicationContext.createForegroundNotification(
            channelId = CHANNEL_ID,
            title = R.string.notification_foreground_updating_terminal_settings,
            desc = R.string.notification_foreground_service_running,
        )

        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        logger.trace("doWork()")

        setForeground(createForegroundInfo())

        // getString returns null when the input has no "TerminalID" entry, and that null is passed
        // to the runner unchanged.
        val terminalID = inputData.getString(TERMINAL_ID_TAG_NAME)
        val time = Date().time.also { logger.debug(it.toString()) }

        try {
            TerminalSettingsRunner.run(context, terminalID)
        } catch (throwable: Throwable) {
            return@withContext Result.failure().also { logger.info("doWork = {}", it) }
        }

        return@withContext Result.success(
            Data.Builder()
                .putLong("datetime", time)
                .build(),
        ).also { logger.info("doWork = {}", it) }
    }
}
