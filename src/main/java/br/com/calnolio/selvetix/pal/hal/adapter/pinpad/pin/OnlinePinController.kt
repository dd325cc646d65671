/*
 * Drives an online PIN entry on the pinpad and turns its raw reply into a PinCryptInfo. Both
 * public entry points first register callbacks through the wrapper and then call inputPIN.
 * inputPIN picks a DUKPT key slot, builds the request string from the PAN and asks the pinpad for
 * the PIN block. The first callback cancels the Deferred or interrupts the waiting thread. The
 * others open the PED activity when a keyboard is present and forward each key press to the PED
 * screen and the beep listener. One variant returns a Deferred, and the other blocks the caller
 * until the result arrives.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer

import br.com.calnolio.payment.domain.cards.CardEventTracks
import br.com.calnolio.payment.domain.cards.CardProcessTracks
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.getDUKPTOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getPINOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.callbacks
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.StonePedActivity
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager


import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * beep is handed to every PinKeyEvent so key presses can sound, and hasPedKeyboard decides whether
 * event 15 launches StonePedActivity.
 */
internal class OnlinePinController(
    private val androidContext: Context,
    private val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper,
    private val beep: MediaPlayer,
    private val terminalSettings: TerminalSettingsManager? = null,
    private val hasPedKeyboard: Boolean = false
) {

    /**
     * Starts the entry on the given scope, by default a new one on Dispatchers.Default, and
     * returns at once. A pinpad failure surfaces from await as the converted exception.
     */
    fun deferredPINInputAsync(
        pan: String,
        coreEmvCallback: PaymentApi.EmvCallback,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context),
    ): Deferred<PinCryptInfo> {
        val pinKeyEvent = PinKeyEvent(
            coreEmvCallback,
            beep,
        )
        // Declared before the callbacks so the first callback can capture it. Until the async
        // below assigns it, that callback finds null and cancels nothing.
        var await: Deferred<PinCryptInfo>? = null
        // The callbacks are registered before inputPIN starts, so events raised during entry reach
        // this call's listeners.
        callbacksWrapper.wrap(
            callbacks(
                { await?.cancel() },
                { eventCode, _ ->
                    // Event 15 opens the PED screen and is accepted; any other event answers 18
                    if (eventCode == 15) {
                        if (hasPedKeyboard) {
                            androidContext.startActivity(
                                Intent(androidContext, StonePedActivity::class.java)
                            )
                        }
                        0
                    } else {
                        18
                    }
                },
                { _, _, _, selection ->
                    selection.setResult(10, -1)
                },
                { _, _, pinKey ->
                    StonePedActivity.onShowPinEntry?.invoke(pinKey)
                    pinKeyEvent.pinKeyListener(pinKey)
                    // Returning 0 reports the key event as handled, matching the 0 used for an
                    // accepted event 15.
                    0
                }
            )
        )
        // CoroutineStart.DEFAULT schedules inputPIN immediately, so entry begins without waiting
        // for await.
        await = scope.async(start = CoroutineStart.DEFAULT) {
            inputPIN(pan)
        }
        return await
    }

    /**
     * Runs the same flow as deferredPINInputAsync but holds the caller's thread in runBlocking
     * until the pinpad answers.
     */
    fun blockingPINInput(
        pan: String,
        coreEmvCallback: PaymentApi.EmvCallback
    ): PinCryptInfo =
        runBlocking {
            val pinKeyEvent = PinKeyEvent(
                coreEmvCallback,
                beep,
            )
            // Captured inside runBlocking, so the first callback interrupts the thread waiting on
            // the pinpad rather than the thread that fires the callback.
            val thread = Thread.currentThread()
            callbacksWrapper.wrap(
                callbacks(
                    { thread.interrupt() },
                    { eventCode, _ ->
                        // Event 15 opens the PED screen and is accepted; any other event answers 18
                        if (eventCode == 15) {
                            if (hasPedKeyboard) {
                                androidContext.startActivity(
                                    Intent(androidContext, StonePedActivity::class.java)
                                )
                            }
                            0
                        } else {
                            18
                        }
                    },
                    { _, _, _, selection ->
                        selection.setResult(10, -1)
                    },
                    { _, _, pinKey ->
                        StonePedActivity.onShowPinEntry?.invoke(pinKey)
                        pinKeyEvent.pinKeyListener(pinKey)
                        0
                    }
                )
            )
            inputPIN(pan)
        }

    /**
     * The result is built only after getPINOrThrows returns, and the PED screen is closed on both
     * success and failure.
     */
    private suspend fun inputPIN(pan: String): PinCryptInfo {
        // A trailing F is removed before measuring. For example, "1234567890123456F" becomes 16
        // digits with panSize "16", and a 12-digit PAN is sent with panSize "13".
        val currentPan = pan.removeSuffix("F").trim()
        // PAN length is clamped to 13..19 and sent as two digits
        val panSize = currentPan.length.let { size -> if (size < 13) 13 else if (size > 19) 19 else size }
            .toString().padStart(2, '0')
        // Shorter PANs are right-padded with spaces to 19 characters to fill a fixed-width field.
        val panValue = (currentPan).padEnd(19, ' ')
        // Uses the first DUKPT key found: 316, then 308, otherwise 305
        val listaDUKPT =
            try {
                // Only whether the lookup throws matters here, and its returned value is
                // discarded.
                pinpad.getDUKPTOrThrows("316")
                "31600000000000000000000000000000000"
            } catch (pinpadException: PinpadException) {
                try {
                    pinpad.getDUKPTOrThrows("308")
                    "30800000000000000000000000000000000"
                } catch (pinpadException: PinpadException) {
                    "30500000000000000000000000000000000"
                }
            }
        val ped = try {
            // The request concatenates the key slot, the PAN length, the padded PAN and the prompt
            // fields, in that fixed order.
            pinpad.getPINOrThrows(listaDUKPT + panSize + panValue + "10412DIGITE SEU SENHA:               ").also {
                StonePedActivity.onClosePed?.invoke()
            }
        } catch (pinpadException: PinpadException) {
            StonePedActivity.onClosePed?.invoke()
            // Converted so callers see the adapter's own exception type instead of
            // PinpadException.
            throw pinpadException.toPalException()
        }
        // The subject is the constant PinCryptInfo::class, so the PinCryptInfo branch is the one
        // that matches and the reply is deserialized as PinCryptInfo.
        return when (PinCryptInfo::class) {
            CardProcessTracks::class ->
                DeserializerUtils.deserializeCardProcessTracks(ped)
            CardEventTracks::class ->
                DeserializerUtils.deserializeCardEventTracks(ped)
            PinCryptInfo.SmartCardTransactionOutput::class ->
                DeserializerUtils.deserializeSmartCardTransactionOutput(ped)
            PinCryptInfo::class ->
                DeserializerUtils.deserializePinCryptInfo(ped)
            CardInfo.CardData::class ->
                DeserializerUtils.deserializeCardData(ped)
            else -> throw IllegalArgumentException()
        } as PinCryptInfo
    }
}
