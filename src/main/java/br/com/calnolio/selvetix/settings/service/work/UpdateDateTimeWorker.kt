/*
 * Updates the system time through UpdateDateTimeRunner as a foreground WorkManager job. doWork
 * switches to Dispatchers.IO and shows a notification whose channel and ID differ from the other
 * workers'. It logs the time before and after the runner runs. On any Throwable it asks
 * WorkManager to retry rather than fail, and on success the output holds the pre-update time under
 * "datetime".
 */
package br.com.calnolio.selvetix.settings.service.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import br.com.calnolio.selvetix.settings.service.R
import br.com.calnolio.selvetix.settings.service.domain.UpdateDateTimeRunner
import br.com.calnolio.selvetix.settings.service.util.createChannelIfNeeded
import br.com.calnolio.selvetix.settings.service.util.createForegroundNotification
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class UpdateDateTimeWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private val logger = LoggerFactory.getLogger(UpdateDateTimeWorker::class.java.simpleName)

        private const val NOTIFICATION_ID = 1062

        private const val CHANNEL_NAME = "Update DateTime Worker"
        private const val CHANNEL_ID = "update-datetime-channel-worker"
    }

    private fun createForegroundInfo(): ForegroundInfo {
        applicationContext.createChannelIfNeeded(CHANNEL_ID, CHANNEL_NAME)

        val notification = applicationContext.createForegroundNotification(
            channelId = CHANNEL_ID,
            title = R.string.notification_foreground_updating_system_datetime,
            desc = R.string.notification_foreground_updating_system_datetime_running,
        )

        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Foreground promotion happens before the update, so the notification is showing while the
        // runner executes.
        setForeground(createForegroundInfo())

        // This is captured before the runner changes the clock, so the "datetime" output is the
        // time the job started, not the corrected time.
        val time = Date().time.also {
            logger.debug("Time before update = {}", it)
        }

        try {
            UpdateDateTimeRunner.run(context)
        } catch (throwable: Throwable) {
            logger.error("Fail to update system time - retrying", throwable)
            return@withContext Result.retry()
        }

        logger.debug("Time after update = {}", Date().time)

        return@withContext Result.success(
            Data.Builder()
                .putLong("datetime", time)
                .build(),
        )
    }
}
