/*
 * Service that, when started with its scheduler action, asks PHCHelper to bind with retry and
 * enqueues a unique periodic TerminalSettingsWorker carrying the terminal ID, then stops itself.
 * onStartCommand first goes to the foreground on API 26+, then builds the request through
 * createPeriodicWorkRequest and hands it to WorkManager. Any other intent only goes through the
 * foreground and stop steps.
 */
package br.com.calnolio.selvetix.settings.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import br.com.calnolio.selvetix.phc.client.PHCHelper
import br.com.calnolio.selvetix.settings.service.util.createChannelIfNeeded
import br.com.calnolio.selvetix.settings.service.util.createForegroundNotification
import br.com.calnolio.selvetix.settings.service.work.TerminalSettingsWorker
import java.util.concurrent.TimeUnit
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TerminalSettingsInitializerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.trace("onStartCommand(intent = {}, flags = {}, startId = {})", intent, flags, startId)

        // A service started with startForegroundService on API 26+ must call startForeground
        // promptly, so this runs before any other work.
        if (Build.VERSION.SDK_INT >= 26) {
            val notification = createNotification()
            startForeground(NOTIFICATION_ID, notification)
        }

        if (intent != null && intent.action == TERMINAL_SETTINGS_SCHEDULER_ACTION) {
            PHCHelper.getInstance().bindService(applicationContext, retryOnError = true)
            // This is null when the extra is absent, and the null is passed on into the worker's
            // input data.
            val terminalId = intent.getStringExtra(TERMINAL_ID_TAG_NAME)
            logger.trace("TerminalID=$terminalId")
            val workRequest = createPeriodicWorkRequest(terminalId)

            // The work is keyed by the worker class name with KEEP, so repeated starts leave an
            // already scheduled job and its period untouched instead of adding duplicates.
            WorkManager.getInstance(applicationContext)
                .enqueueUniquePeriodicWork(
                    TerminalSettingsWorker::class.java.name,
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
                )
        }
        logger.trace("onStartCommand")
        // This stops the service only if startId is the latest start; the scheduled work lives on
        // in WorkManager after the service ends.
        stopSelf(startId)
        return START_STICKY
    }

    private fun createPeriodicWorkRequest(terminalId: String?): PeriodicWorkRequest {
        // The worker runs only while a network connection is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val data = Data.Builder().apply {
            putString(TERMINAL_ID_TAG_NAME, terminalId)
        }.build()

        // The work repeats every 12 hours, with the terminal ID as its input data.
        return PeriodicWorkRequest.Builder(
            TerminalSettingsWorker::class.java,
            RELEASE_JOB_INTERVAL_IN_HOURS,
            TimeUnit.HOURS
        ).setInputData(data).setConstraints(constraints).build()
    }

    private fun createNotification(): Notification {
        // The channel must exist before the notification is built on API 26+.
        applicationContext.createChannelIfNeeded(CHANNEL_ID, CHANNEL_NAME)
        return applicationContext.createForegroundNotification(CHANNEL_ID, R.string.notification_foreground_scheduling_report, R.string.notification_foreground_service_running)
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("TerminalSettingsInitializerService")

        private const val CHANNEL_ID = "terminal-settings-channel-scheduler"
        private const val CHANNEL_NAME = "Terminal Settings scheduler"
        private const val NOTIFICATION_ID = 1060

        private const val DEBUG_JOB_INTERVAL_IN_MINUTES = 15L
        private const val RELEASE_JOB_INTERVAL_IN_HOURS = 12L

        private const val TERMINAL_SETTINGS_SCHEDULER_ACTION =
            "action-terminal-settings-job"
        const val TERMINAL_ID_TAG_NAME = "TerminalID"
    }
}
