/*
 * Runs one date-time update: it reads a feature flag from the terminal settings repository and
 * returns early when the flag is off. Otherwise it builds an UpdateDateTimeRepository from the
 * device's model, its serial number and a merchant code, then calls updateDateTime on it.
 */
package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context

import br.com.calnolio.selvetix.settings.service.di.DeviceInfoComponent
import br.com.calnolio.selvetix.settings.service.di.MerchantApiComponent

import org.slf4j.LoggerFactory

/** [UpdateDateTimeRunner] is responsible to start [UpdateDateTimeRepository] when called. */
object UpdateDateTimeRunner {
  private val logger = LoggerFactory.getLogger("UpdateDateTimeRunner")

  suspend fun run(
    context: Context,
    terminalId: String? = null
  ) {
    logger.trace("run()")

    val repository = RepositoryProvider.createTerminalSettingsRepository(context)
    val isFlagEnabled = repository.isDateTimeServiceEnabled
    if (!isFlagEnabled) {
      logger.debug("DateTimeService flag disabled, skipping runner...")
      logger.trace("run")
      return
    }

    val deviceInfo = DeviceInfoComponent.get(context)

    // An explicit terminalId wins. Otherwise the first merchant's stoneCode is fetched, and any
    // failure is logged and replaced by an empty string so the update still runs.
    val stoneCode = terminalId ?: runCatching {
      MerchantApiComponent.get(context).getFirstMerchant().stoneCode
    }.onFailure {
      logger.error(it.message, it)
    }.getOrDefault("")

    val dateTimeRepository = UpdateDateTimeRepository(
      context,
      stoneCode,
      deviceInfo.manufacturerModel,
      deviceInfo.serialNumber
    )

    // Failures are logged here and then rethrown to the caller by getOrThrow.
    runCatching {
      dateTimeRepository.updateDateTime()
    }.onFailure {
      logger.info("run = {}", it)
    }.getOrThrow()

    logger.trace("run")
  }
}
