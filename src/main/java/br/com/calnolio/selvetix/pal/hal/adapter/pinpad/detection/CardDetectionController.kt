/*
 * Runs pinpad card detection and card-removal waits as coroutines and reports each outcome to a
 * listener. Each call first registers callbacks with the callbacks wrapper, so a cancel raised on
 * the pinpad side cancels the coroutine that is launched next. detectCard waits for a magstripe or
 * contact event. With validation on, it parses the tracks or probes the chip by powering it up,
 * sending a select command and powering it down. Pinpad errors become listener error calls, except
 * result code 13 and IllegalStateException, which are only logged.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.event.EventDetectionConfig
import br.com.calnolio.payment.domain.event.EventEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.DetectCardListener
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener
import br.com.calnolio.payment.domain.utils.Utils
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.checkEventOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.chipDirectOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.callbacks
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnError
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnIccInserted
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnMagSwiped
import br.com.calnolio.selvetix.pal.hal.extensions.activeNoCardInserted
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class CardDetectionController(
    private val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper
) {

    val logger: Logger = LoggerFactory.getLogger(CardDetectionController::class.java)

    /**
     * Returns the launched job at once without waiting for a card. A null listener drops every
     * result, but the pinpad calls still run.
     */
    fun detectCard(
        detectCardListener: DetectCardListener?,
        validateCard: Boolean,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job {
        // Stays null until launch returns, so a cancel that arrives before then only notifies the
        // listener; the safe call skips the job cancel.
        var job: Job? = null

        val chpPowerUp = "01000"
        val chpBaseResponse = "000"
        val chpCommand = "02"
        val chpAPDU = "00A404000E"
        val chpSelect = "315041592E5359532E4444463031"
        // Add 5 bytes to command length to count the rest of the command APDU
        val chpCmdByteLen = (5 + chpSelect.length / 2).toString().padStart(3, '0')
        val chpPowerDown = "00000"

        // The first lambda runs on cancel: it tells the listener first, then stops the detection
        // job.
        val callbacksWrapperCallbacks = callbacks(
            {
                detectCardListener?.onCancelledDetection()
                job?.cancel()
            },
            // Menus shown during detection are answered with a fixed result
            menu = { _, _, _, selection -> selection.setResult(10, -1) }
        )

        // Registered before launch so that a cancel during the blocking event wait can reach this
        // job.
        callbacksWrapper.wrap(callbacksWrapperCallbacks)

        job = scope.launch(context) {
            try {
                // Only magstripe and contact events are requested, so any other decoded event
                // falls to the else branch.
                val detectionResponse = pinpad.checkEventOrThrows(
                    EventDetectionConfig(setOf(
                        EventEnum.MAGSTRIPE,
                        EventEnum.CONTACT
                    )).serialize()
                )
                val event = EventEnum.deserialize(detectionResponse)
                when (event) {
                    EventEnum.MAGSTRIPE -> {

                        val tracks =
                            DeserializerUtils.deserializeCardEventTracks(detectionResponse)
                                ?: throw NullPointerException("null cannot be cast to non-null type br.com.calnolio.payment.domain.cards.CardEventTracks")

                        var cardTracks = tracks.tracks
                        // Without validation the raw tracks from the event are passed on
                        // unchanged.
                        if (validateCard) {
                            cardTracks = Utils.parseAndValidateTracks(tracks.tracks)
                        }

                        detectCardListener?.activeOnMagSwiped(cardTracks)
                    }

                    EventEnum.CONTACT -> {
                        if (validateCard) {
                            val palExceptionFailedToEnumerate = PalException(
                                -4,
                                -40,
                                CardInfo.CaptureModeEnum.ICC.name
                            )

                            // power up smartcard
                            val resPowerDown = pinpad.chipDirectOrThrows(chpPowerUp)
                            // Every chip step must return a response containing chpBaseResponse;
                            // the first failing step throws, and the later steps, including power
                            // down, are skipped.
                            if (!resPowerDown.contains(chpBaseResponse)) {
                                throw palExceptionFailedToEnumerate
                            }

                            // run select command
                            val commandSelect =
                                chpCommand + chpCmdByteLen + chpAPDU + chpSelect
                            val resSelect = pinpad.chipDirectOrThrows(commandSelect)

                            if (!resSelect.contains(chpBaseResponse)) {
                                throw palExceptionFailedToEnumerate
                            }

                            // power down smartcard
                            val finalResPowerDown = pinpad.chipDirectOrThrows(chpPowerDown)
                            if (!finalResPowerDown.contains(chpBaseResponse)) {
                                throw palExceptionFailedToEnumerate
                            }
                        }

                        // Reached either without validation or after all three chip steps pass.
                        detectCardListener?.activeOnIccInserted()
                    }

                    else -> {
                        // Thrown inside the try, so the PalException catch below hands it to the
                        // listener as an error.
                        throw PalException(
                            -99,
                            -98,
                            "Invalid checkEvent event, shouldn't happen now $event"
                        )
                    }
                }
            } catch (e: IllegalStateException) {
                // Logged only; the listener gets no callback in this case.
                logger.info("already cancelled ", e)
            } catch (e: PinpadException) {
                // result code 13 means the operation was cancelled
                if (e.result.resultCode != 13) {
                    // Any other result code is converted and reported as a detection error.
                    detectCardListener?.activeOnError(e.toPalException())
                } else {
                    logger.debug("Cancel with ex {}", e)
                }
            } catch (e: PalException) {
                detectCardListener?.activeOnError(e)
            }
        }

        return job
    }

    /**
     * Follows the same pattern as detectCard: wrap a cancel callback, launch, return the job. Here
     * the listener is required and is also passed to the pinpad.
     */
    fun removeCard(
        removeCardListener: RemoveCardListener,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job = run {
        var job: Job? = null

        callbacksWrapper.wrap(
            callbacks({
                // Only cancels the job; unlike detectCard, no listener method is called on cancel.
                job?.cancel()
            }))

        job = scope.launch(context) {
            try {
                val error = pinpad.detectRemoval(removeCardListener)
                // A true return from detectRemoval sends no completion callback from here.
                if (!error)
                    removeCardListener.activeNoCardInserted()

            } catch (e: PinpadException) {
                // result code 13 means the operation was cancelled
                if (e.result.resultCode != 13) {
                    removeCardListener.activeOnError(e.toPalException())
                } else {
                    logger.debug("Cancel with ex {}", e)
                }
            } catch (e: IllegalStateException) {
                // Logged only, as in detectCard.
                logger.info("already cancelled ", e)
            } catch (e: PalException) {
                removeCardListener.activeOnError(e)
            }
        }
        // Returns the job immediately; the removal wait continues in the scope passed in.
        return@run job
    }
}
