/*
 * Adapts a Pinpad device to the PaymentApi interface by handing each payment step to a lazily
 * built controller: tables, card detection, card processing, online PIN or abort. Long-running
 * steps run as coroutines on one single-thread dispatcher, and only the latest job is kept in
 * currentJob. Each command that starts work calls pinpad.open(), has the AbortController cancel
 * and join the previous job, then stores the new one. Table loads and PIN entry block the caller
 * until their job ends, while detection, removal, processing and card reads return once launched.
 * setCallback must be called before tables load, and setCardRemoval before process.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import android.content.Context
import android.media.MediaPlayer
import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig
import br.com.calnolio.payment.domain.datamodel.TerminalInfo
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.DetectCardListener
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.pal.hal.R
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.abort.AbortController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection.CardDetectionController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.OnlinePinController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.CardProcessorController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.Tables
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.TablesController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.TablesMaintenance
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import java.util.concurrent.Executors
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

/**
 * terminalSettings and hasPedKeyboard are only passed on to the card processing and online PIN
 * controllers.
 */
class PinpadAdapter constructor(
        private val context: Context,
        private val pinpad: Pinpad,
        private val callbacksWrapper: PinpadCallbacksWrapper,
        private val terminalSettings: TerminalSettingsManager? = null,
        private val hasPedKeyboard: Boolean = false
) : PaymentApi {

    private val logger = LoggerFactory.getLogger(PinpadAdapter::class.java)

    /**
     * Every controller job is launched on this one-thread dispatcher, so no two jobs run their
     * code at the same moment.
     */
    private val coroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Reading this before setCallback throws UninitializedPropertyAccessException. That covers the
     * first use of tablesController and the error reporting in addAidList and addCapkList.
     */
    private lateinit var coreEmvCallback: PaymentApi.EmvCallback
    /**
     * process passes this on, so setCardRemoval has to come before it.
     */
    private lateinit var removeCardListener: InternalFlow.RemoveCardListener

    private var cardInserted = false
    private var pedCustomAsteriskSupported = false
    /**
     * Holds only the most recent job, which the next command cancels and joins before it starts
     * its own.
     */
    private var currentJob: Job? = null

    /**
     * Created once at construction and shared by the processor and PIN controllers.
     */
    private val beep = MediaPlayer.create(
            context,
            R.raw.beeping_sound
    )
    /**
     * Shared holder: the list setters write into it, and both the tables controller and the
     * processor controller read from it.
     */
    private val tables = Tables()

    /**
     * The first access reads coreEmvCallback, so it fails if no callback has been set yet.
     */
    private val tablesController by lazy {
        val pinpadMaintenance = TablesMaintenance(pinpad)
        TablesController(pinpadMaintenance, coreEmvCallback, tables)
    }

    private val detectionController by lazy {
        CardDetectionController(pinpad, callbacksWrapper)
    }

    private val processorController by lazy {
        CardProcessorController(context,
                pinpad,
                callbacksWrapper,
                beep,
                tables,
                terminalSettings = terminalSettings,
                hasPedKeyboard = hasPedKeyboard
        )
    }

    private val pinController by lazy {
        OnlinePinController(context, pinpad, callbacksWrapper, beep,
                terminalSettings, hasPedKeyboard = hasPedKeyboard
        )
    }

    private val abortController by lazy {
        AbortController(pinpad, callbacksWrapper)
    }

    @Synchronized
    override fun addAidList(aidList: List<Aid>) {
        try {
            tables.aidList = aidList

            pinpad.open()
            abortController
                    .cancelAndJoinCoroutine(currentJob)

            currentJob = tablesController.tryLoadTables(
                    coroutineContext
            )

            // Joining inside runBlocking makes the call return only after the table load ends.
            // Because the lock is held the whole time, cancelCardRead and stopProcess wait until
            // then.
            runBlocking {
                currentJob?.join()
            }
        } catch (palException: PalException) {
            val eventData = palException.toResult()
            coreEmvCallback.onResult(eventData)
        }
    }

    @Synchronized
    override fun addCapkList(capkList: List<Capk>) {
        try {
            // Same sequence as addAidList, but it stores the CAPK list in the shared tables before
            // reloading.
            tables.capkList = capkList

            pinpad.open()
            abortController
                    .cancelAndJoinCoroutine(
                            currentJob
                    )

            currentJob = tablesController.tryLoadTables(
                    coroutineContext
            )
            runBlocking {
                currentJob?.join()
            }
        } catch (palException: PalException) {
            val eventData = palException.toResult()
            coreEmvCallback.onResult(eventData)
        }
    }

    @Synchronized
    override fun cancelCardRead() {
        pinpad.open()
        // Calls abort directly; currentJob is neither cancelled nor replaced here.
        abortController.abort()
    }

    @Synchronized
    override fun detectCard(detectCardListener: DetectCardListener, validateCard: Boolean) {
        logger.trace("detectCard(detectCardListener = {}, validateCard = {})", detectCardListener, validateCard)
        pinpad.open()
        abortController
                .cancelAndJoinCoroutine(currentJob)

        // Returns once the detection job is launched; the outcome reaches detectCardListener from
        // that job.
        val detectJob = detectionController.detectCard(
                detectCardListener,
                validateCard,
                coroutineContext
        )

        currentJob = detectJob

        logger.trace("detectCard")
    }

    @Synchronized
    override fun detectCardRemoval(removeCardListener: RemoveCardListener) {
        pinpad.open()
        abortController
                .cancelAndJoinCoroutine(
                        currentJob
                )

        val removalJob = detectionController.removeCard(
                removeCardListener,
                coroutineContext
        )
        currentJob = removalJob
    }

    override fun finish() {

    }

    override fun getCheckedPinDukptEncryption(data: String): Array<String> {
        // The lock covers only cancelling the old job and starting PIN entry, and is released
        // before the result is awaited.
        val pinResult = synchronized(this) {
            runBlocking {
                pinpad.open()
                abortController
                        .cancelAndJoinCoroutine(
                                currentJob
                        )
                val pinJob = pinController.deferredPINInputAsync(
                        data,
                        coreEmvCallback,
                        this@PinpadAdapter.coroutineContext
                )
                currentJob = pinJob
                pinJob
            }
        }
        // Awaiting outside the lock lets other synchronized methods, such as stopProcess, run
        // while PIN entry is pending.
        return runBlocking {
            pinResult.await()
                    .pinData()
        }
    }

    override val currentKSN: String? get() {
        logger.trace("getCurrentKSN()")
        pinpad.open()
        var result = pinpad
                .getDUKPT("316")

        // Result code 42 on key 316 falls back to key 308
        if (result.resultCode == 42) {
            result = pinpad.getDUKPT("308")
        }

        // Only result code 0 yields a KSN. For example, if key 316 returns 42 and key 308 then
        // returns 0, the output from 308 is returned; any other final code is logged and gives
        // null.
        val ksn = if (result.resultCode == 0) {
            result.output
        } else {
            logger.error("getDUKPT error. Code {}", result.resultCode)
            null
        }

        logger.trace("getCurrentKSN = {}", ksn)

        return ksn
    }

    override fun getPinDukptEncryption(data: String): Array<String> {
        // Starts PIN input and blocks the caller until the deferred result arrives. No lock is
        // taken and the previous job is not cancelled first.
        return runBlocking {
            pinpad.open()
            val pinResult = pinController.deferredPINInputAsync(
                    data,
                    coreEmvCallback,
                    coroutineContext
            )
            currentJob = pinResult
            return@runBlocking pinResult.await()
                    .pinData()
        }
    }

    override fun getTLVByEmvTag(tag: String): String {
        pinpad.open()
        // Opens the device and reads the TLV data for the tag through the processor controller;
        // getTLVByEmvTags does the same for several tags.
        return processorController.retrieveTag(tag)
    }

    override fun getTLVByEmvTags(tags: Array<String>): String {
        pinpad.open()
        return processorController.retrieveTags(tags)
    }

    override val isCardInserted: Boolean get() = cardInserted

    override val isPedCustomAsteriskSupported: Boolean get() = pedCustomAsteriskSupported

    @Synchronized
    override fun process() {
        logger.trace("process()")
        pinpad.open()
        abortController
                .cancelAndJoinCoroutine(
                        currentJob
                )
        // Returns once processing is launched; results are reported through coreEmvCallback and
        // removeCardListener.
        currentJob = processorController.process(
                coreEmvCallback,
                removeCardListener,
                coroutineContext
        )
        logger.trace("process")
    }

    @Synchronized
    override fun readCardInfo(readCardInfoListener: ReadCardInfoListener) {
        pinpad.open()
        abortController
                .cancelAndJoinCoroutine(
                        currentJob
                )
        // Same launch pattern as process, reporting card information to readCardInfoListener.
        currentJob = processorController.readCard(
                readCardInfoListener,
                coreEmvCallback,
                coroutineContext
        )
    }

    override fun resetControlVars() {

    }

    override fun setCallback(emvCallback: PaymentApi.EmvCallback) {
        this.coreEmvCallback = emvCallback
        // Setting the field first matters, because this access may build tablesController, whose
        // initializer reads coreEmvCallback.
        tablesController.coreEmvCallback = emvCallback
    }

    override fun setCardRemoval(removeCardListener: InternalFlow.RemoveCardListener) {
        this.removeCardListener = removeCardListener
    }

    override fun setPinDefaultLayoutUsage(withDefaultAccessibilityLayout: Boolean) {

    }

    override fun setPinDefaultLayoutUsage(useAccessibilityMode: Boolean, pinLayoutConfig: PinLayoutConfig) {

        // The choice follows pinLayoutConfig.isAccessibilityMode. The accessibility branch sets
        // only the skin name and leaves any earlier PIN_KBD_LAYOUT_ID value in place.
        if (pinLayoutConfig.isAccessibilityMode) {

            pinpad.runtimeProperties["KEY_INGENICO_ACTIVITY_PIN"] =
                    context.getString(R.string.accessibility_skin_name)
        } else {
            pinpad.runtimeProperties["PIN_KBD_LAYOUT_ID"] = R.layout.regularkeyboard
            pinpad.runtimeProperties["KEY_INGENICO_ACTIVITY_PIN"] =
                    context.getString(R.string.regular_skin_name)
        }
    }

    override fun setTerminalInfo(terminalInfo: TerminalInfo?) {

    }

    @Synchronized
    override fun stopProcess() {
        pinpad.open()
        // Passes the current job to cancelAndAbort; currentJob itself is not cleared here.
        abortController
                .cancelAndAbort(
                        currentJob
                )
    }

}
