/*
 * Runs one feature-flag send pass as a WorkManager job and reports the outcome in its output data.
 * doWork wires a SendFeatureFlagsRunner to a proto repository over featureFlagsStore, a
 * PoiReportSender, and the local then remote settings sources, and calls run once. Each runner
 * result maps to a "MESSAGE" string, stored with a "DATE_TIME" epoch-millisecond stamp. Any
 * Exception instead becomes failure output carrying "MESSAGE_ERROR" and the same kind of stamp.
 */
package br.com.calnolio.selvetix.settings.service.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import br.com.calnolio.selvetix.settings.service.data.LocalTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.domain.FeatureFlagProtoRepository
import br.com.calnolio.selvetix.settings.service.domain.SendFeatureFlagsRunner
import br.com.calnolio.selvetix.settings.service.domain.SendFeatureFlagsRunner.Result.FEATURE_FLAGS_EMPTY
import br.com.calnolio.selvetix.settings.service.domain.SendFeatureFlagsRunner.Result.NO_CHANGES
import br.com.calnolio.selvetix.settings.service.domain.SendFeatureFlagsRunner.Result.SUCCESS
import br.com.calnolio.selvetix.settings.service.domain.featureFlagsStore
import br.com.calnolio.selvetix.settings.service.domain.report.PoiReportSender
import java.util.Date

class SendFeatureFlagsWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {

        // The runner and its collaborators are rebuilt on every attempt, so no state carries over
        // between runs of this worker.
        val featureFlagsRunner = SendFeatureFlagsRunner(
            featureFlagsRepository = FeatureFlagProtoRepository(
                featureFlagsDataStore = applicationContext.featureFlagsStore,
            ),
            report = PoiReportSender(applicationContext),
            source = arrayOf(
                LocalTerminalSettingsDataSource(applicationContext),
                RemoteTerminalSettingsDataSource(applicationContext),
            ),
        )

        return try {
            val featureResult = featureFlagsRunner.run()
            Result.success(
                Data.Builder()
                    .putString(
                        "MESSAGE",
                        when (featureResult) {
                            FEATURE_FLAGS_EMPTY -> "Feature flag is empty"
                            NO_CHANGES -> "Feature Flag unchanged since last upload"
                            SUCCESS -> "feature flag updated successfully"
                        },
                    )
                    .putLong("DATE_TIME", Date().time)
                    .build(),
            )
        } catch (exception: Exception) {
            // The error message may be null when the caught exception carries none.
            Result.failure(
                Data.Builder()
                    .putString("MESSAGE_ERROR", exception.message)
                    .putLong("DATE_TIME", Date().time)
                    .build(),
            )
        }
    }
}
