/*
 * Starts the pinpad card flows as coroutines on a scope built from the caller's context, and holds
 * what those flows share: the pinpad, tables, settings, beep player and date source. Each entry
 * point first installs either event-based or descriptive callbacks through the callbacks wrapper,
 * then launches its flow and stores the Job in a Ref that the cancel callback reads. process hands
 * the payment to CardProcessorControllerDescriptiveProcess, which calls back here for timeout
 * checks, re-tap beeps, tag extraction, DCC and PIN bypass decisions. readCard only detects a card
 * and reports its data or an error to the listener.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.content.Context
import android.media.MediaPlayer
import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.event.EventDetectionConfig
import br.com.calnolio.payment.domain.event.EventEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.checkEventOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getCardOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.pal.hal.TerminalSettingsConfigs
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.callbacks
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.PinKeyEvent
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.Tables
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnCardInfo
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnError
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnMagReadCardInfo
import br.com.calnolio.selvetix.pal.hal.extensions.amountIsLowerThanCvm
import br.com.calnolio.selvetix.pal.hal.extensions.currencyCodeIsInternational
import br.com.calnolio.selvetix.pal.hal.extensions.getOrFalse
import br.com.calnolio.selvetix.pal.hal.extensions.issuerIsForeign
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.payment.domain.transaction.Transaction
import br.com.calnolio.selvetix.bcap.compiler.generated.SerializerUtils
import codec.tlv.ByteUtils
import codec.tlv.TLVDataList
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Runs the card flows on the pinpad: the full EMV process (CardProcessorControllerDescriptiveProcess)
 * and the plain card read, each with the pinpad callbacks of its kind.
 */
internal class CardProcessorController(
    val androidContext: Context,
    val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper,
    val beep: MediaPlayer,
    val tables: Tables,
    val terminalSettings: TerminalSettingsManager? = null,
    val hasPedKeyboard: Boolean = false,
    val dateFactory: () -> Date = CurrentDateProvider
) {
    /**
     * The descriptive process logs its "already cancelled" case through this logger too.
     */
    val logger: Logger = LoggerFactory.getLogger(CardProcessorController::class.java)

    /** Time the cardholder gets to verify on the phone before tapping again, in ms. */
    val cdcvmTime = 3000L

    /**
     * A getter, so the setting is read again on each call of process or readCard, and a change
     * applies to the next flow.
     */
    private val eventBased get() = terminalSettings.getOrFalse(TerminalSettingsConfigs.isEventBasedCallbackEnabled)

    fun process(
        coreEmvCallback: PaymentApi.EmvCallback,
        removeCardListener: InternalFlow.RemoveCardListener,
        context: CoroutineContext
    ): Job {
        // The scope lives only as long as the given context allows, and cancelling the returned
        // Job stops the flow's coroutine.
        val scope = CoroutineScope(context)
        // Empty until the launch below returns; the cancel callbacks get this Ref rather than a
        // Job because the Job does not exist yet when they are built.
        val job = Ref.ObjectRef<Job?>()
        val pinKeyEvent = PinKeyEvent(coreEmvCallback, beep)
        // The callbacks are wrapped before the flow is launched, so pinpad events raised by the
        // flow find the right handlers.
        callbacksWrapper.wrap(
            if (eventBased) callbacks(
                EventProcessCancelJob(job),
                EventProcessCardEvent(coreEmvCallback, scope, Ref.BooleanRef(), this),
                EventProcessAppSelection(coreEmvCallback, scope, this),
                PinEntryCallback(pinKeyEvent)
            ) else callbacks(
                DescriptiveProcessCancelJob(job),
                { eventId, _ ->
                    when (eventId) {
                        // Each beep runs in its own coroutine on the flow's scope, so the pinpad
                        // callback returns at once.
                        PinpadCallbacks.PROCESSING -> scope.launch(block = DescriptiveProcessBeep(this))
                        PinpadCallbacks.SECOND_TAP -> scope.launch(block = DescriptiveProcessBeepAlt(this))
                    }
                    // The same value is returned for every event id, including ones not matched
                    // above.
                    0
                },
                DescriptiveProcessAppSelection(coreEmvCallback, scope, this),
                DescriptiveProcessPinEntry(pinKeyEvent)
            )
        )
        val process = CardProcessorControllerDescriptiveProcess(coreEmvCallback, this, removeCardListener)
        // The job is stored in the Ref with also, so the Job returned to the caller and the one
        // the cancel callback cancels are the same.
        return scope.launch { process(this) }.also { job.element = it }
    }

    /**
     * Reads the card presented (magnetic tracks, or the chip's card data) without paying.
     */
    fun readCard(
        readCardInfoListener: ReadCardInfoListener,
        coreEmvCallback: PaymentApi.EmvCallback,
        context: CoroutineContext
    ): Job {
        val scope = CoroutineScope(context)
        val job = Ref.ObjectRef<Job?>()
        // The event-based cancel uses a safe call, so a cancel arriving while the Ref is still
        // empty does nothing.
        callbacksWrapper.wrap(
            if (eventBased) callbacks(
                { job.element?.cancel() },
                CardDetectedCallback(Ref.BooleanRef(), readCardInfoListener, scope),
                MenuSelectionHandler
            ) else callbacks(DescriptiveReadCardCancelJob(job), menu = DescriptiveReadCardSelection)
        )
        return scope.launch {
            try {
                // All three capture interfaces are offered, with no amount check, since nothing is
                // charged.
                val eventName = pinpad.checkEventOrThrows(
                    EventDetectionConfig(setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT, EventEnum.CONTACTLESS)).serialize()
                )
                val event = EventEnum.deserialize(eventName)
                // Runs before the magstripe branch; it can only throw for a CONTACTLESS event.
                checkIfContactlessTimeout(event, eventName)
                if (event == EventEnum.MAGSTRIPE) {
                    coreEmvCallback.activeOnMagReadCardInfo(
                        DeserializerUtils.deserializeCardEventTracks(eventName).tracks, readCardInfoListener
                    )
                    // The magstripe path ends here, so the chip read below runs only for CONTACT
                    // or CONTACTLESS.
                    return@launch
                }
                // Only CONTACTLESS sets contactlessEnabled to 1; CONTACT sends 0.
                val transaction = Transaction(
                    datetime = dateFactory(),
                    timestamp = pinpad.getTimeStampOrThrows("16"),
                    contactlessEnabled = if (event == EventEnum.CONTACTLESS) 1 else 0
                )
                val gcr = pinpad.getCardOrThrows(SerializerUtils.serialize(transaction))
                // Only card data reaches the listener here, with no chip processing or removal
                // detection afterwards.
                readCardInfoListener.activeOnCardInfo(DeserializerUtils.deserializeCardData(gcr).toCardInfo())
            } catch (ex: PalException) {
                readCardInfoListener.activeOnError(ex.toResult())
            } catch (ex: PinpadException) {
                // Pinpad errors are converted first, so the listener gets the same result shape as
                // for a PalException.
                readCardInfoListener.activeOnError(ex.toPalException().toResult())
            } catch (ex: IllegalStateException) {
                // A cancelled read is only logged, and the listener gets neither data nor an
                // error.
                logger.info("already cancelled ", ex)
            }
        }.also { job.element = it }
    }

    /**
     * The value of one EMV tag of the card in process; PalException(-3, -35) when the card has none.
     */
    fun retrieveTag(tag: String): String =
        TLVDataList.fromBinary(retrieveTags(arrayOf(tag))).find(tag)?.let { ByteUtils.bytesToHex(it.value) }
            ?: throw PalException(-3, -35)

    /**
     * runBlocking holds the calling thread until RetrieveTagsAction returns, so retrieveTag and
     * retrieveTags must not be called where blocking is not allowed.
     */
    fun retrieveTags(tags: Array<String>): String = runBlocking { RetrieveTagsAction(tags, this@CardProcessorController)(this) }

    /**
     * A contactless event whose status is not 1 means no card was tapped in time.
     */
    fun checkIfContactlessTimeout(event: EventEnum, eventName: String) {
        // getOrNull keeps a short name from failing: a one-character eventName gives null, which
        // differs from '1' and so throws.
        if (event == EventEnum.CONTACTLESS && eventName.getOrNull(1) != '1')
            // The capture mode name PICC goes into the exception, so the reported error names the
            // contactless interface.
            throw PalException(-4, -41, CardInfo.CaptureModeEnum.PICC.name)
    }

    /**
     * coroutineScope waits until CardBeepOne finishes before returning, which is why the process
     * flow launches this in a separate coroutine.
     */
    suspend fun notifyReTapCard() = coroutineScope { CardBeepOne(this@CardProcessorController)(this) }

    suspend fun notifyReTapCardDetection() = coroutineScope { CardBeepTwo(this@CardProcessorController)(this) }

    /**
     * The card data of GCR with the chip's answer to the tags asked for: AID (84), PAN sequence
     * number (5F34), currencies (5F2A, 9F42), issuer country (5F28) and CVM results (9F34).
     */
    fun preProcessTrans(cardInfo: CardInfo.CardData, gcrTlv: String?): CachedTransInfo {
        // A null gcrTlv becomes an empty string, so the parse below gets a string in every case.
        val tlv = TLVDataList.fromBinary(gcrTlv.orEmpty())
        // Gives the tag's value as hex, or null when the tag is absent, which lets the callers
        // below choose a fallback.
        fun value(tag: String) = tlv.find(tag)?.let { ByteUtils.bytesToHex(it.value) }
        // A missing AID becomes an empty string, and a missing 5F34 falls back to the PAN sequence
        // number from the card data; the other tags stay null when absent.
        return cardInfo.toCachedTransInfo(
            value("84").orEmpty(), value("5F34") ?: cardInfo.panSeqNumber,
            value("5F2A"), value("9F34"), value("9F42"), value("5F28")
        )
    }

    /**
     * A currency conversion is offered when the setting is on, the card is foreign (its currency
     * or its issuer's country) and the amount asks for cardholder verification.
     */
    fun shouldOfferQuotation(
        amount: Int,
        entryMode: String,
        cvmLimit: Long?,
        applicationCurrencyCode: String,
        issuerCountryCode: String
    ): Boolean = terminalSettings.getOrFalse(TerminalSettingsConfigs.isDccEnabled) &&
            (currencyCodeIsInternational(applicationCurrencyCode) || issuerIsForeign(issuerCountryCode)) &&
            !(cvmLimit != null && amountIsLowerThanCvm(amount, cvmLimit, entryMode))

    /**
     * PIN may be bypassed only on a contactless read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun checkIfBypassPIN(mode: CardInfo.CaptureModeEnum?, cachedTransInfo: CachedTransInfo): Boolean =
        mode == CardInfo.CaptureModeEnum.PICC
}
