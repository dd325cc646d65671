/*
 * Counts chip (ICC) card read attempts and decides when to fall back to magnetic-stripe (MAG)
 * reads, reporting each outcome to an optional listener. handleFallbackFlow sends each attempt
 * through a subject to two filtered subscriptions, while handleFallbackFlowAndReturnResponse calls
 * the same handlers directly and returns their response. Both share the running flag, attempt
 * count and current step, and one-shot timers re-check that state while holding the instance lock.
 * A flow starts only with an ICC attempt, moves to the MAG step on the third ICC attempt, and is
 * reset by a timeout or stopFallbackFlow.
 */
package stone.controllers

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Controller for handling logic for fallback control.
 */
class FallbackControllerImpl private constructor(private val defaultTimeoutInSeconds: Int) :
    FallbackController {

    /**
     * Attempt kinds carried by the stream: ICC when the caller passes true, MAG otherwise.
     */
    enum class ReadAttemptType {
        ICC, MAG
    }

    /**
     * PublishSubject emits synchronously to current subscribers only, so events sent before
     * configureCardReadAttemptsSubscriptions runs reach no handler.
     */
    private val cardReadAttemptTypeStream = PublishSubject.create<ReadAttemptType>()
    /**
     * clear() in finishFallbackFlow disposes both subscriptions but keeps the container usable, so
     * the next flow can add new ones.
     */
    private val cardReadAttemptsCompositeDisposable = CompositeDisposable()
    private var fallbackListener: FallbackController.FallbackListener? = null
    /**
     * True from the first ICC attempt of a flow until finishFallbackFlow; the timers and both
     * entry points check it.
     */
    private var isFallbackControlRunning = false
    private var iccAttempts = 0
    private var iccTimerDisposable: Disposable? = null
    private var magTimerDisposable: Disposable? = null

    /**
     * Seconds used by both the ICC timer and the MAG timer.
     */
    override val defaultTimeout: Int
        get() = defaultTimeoutInSeconds

    /**
     * Starts at ICC_STEP, becomes MAG_STEP on the third ICC attempt, and returns to ICC_STEP in
     * finishFallbackFlow.
     */
    override var fallbackStep: FallbackController.FallbackStep =
        FallbackController.FallbackStep.ICC_STEP
        private set

    private fun cleanListener() {
        fallbackListener = null
    }

    /**
     * Builds one subscription per attempt type on the shared subject. An attempt that does not
     * match the current step throws in doOnNext, which reports an error to the listener and ends
     * that subscription without resetting the flow state.
     */
    private fun configureCardReadAttemptsSubscriptions() {
        //Read ICC attempt
        val readICCAttemptSubscription = cardReadAttemptTypeStream
                .filter({
                    it == ReadAttemptType.ICC
                }).doOnNext({ t: ReadAttemptType? ->
                    if (fallbackStep != FallbackController.FallbackStep.ICC_STEP) {
                        throw FallbackController.InvalidCardModeException()
                    }
                }).subscribe(
            { t: ReadAttemptType -> handleIccReadAttempt() },
            { t: Throwable -> fallbackFlowFinishedWithError() }
        )

        //Read MAG attempt
        val readMAGAttemptSubscription = cardReadAttemptTypeStream
                .filter({
                    it == ReadAttemptType.MAG
                })
                .doOnNext({ t: ReadAttemptType? ->
                    if (fallbackStep != FallbackController.FallbackStep.MAG_STEP) {
                        throw FallbackController.InvalidCardModeException()
                    }
                }).subscribe(
            { t: ReadAttemptType -> retryTransaction() },
            { t: Throwable -> fallbackFlowFinishedWithError() }
        )

        // Both subscriptions go into one container so that finishFallbackFlow can drop them
        // together.
        cardReadAttemptsCompositeDisposable.addAll(
            readICCAttemptSubscription,
            readMAGAttemptSubscription
        )
    }

    /**
     * One-shot timer for the ICC step; the filters drop the tick if the flow stopped or moved to
     * the MAG step before it fired.
     */
    private fun configureIccAttemptsTimer() {
        val configureIccAttemptsTimerObservable =
            Observable.timer(defaultTimeoutInSeconds.toLong(), TimeUnit.SECONDS)
                .filter({ t: Long ->
                    isFallbackControlRunning
                })
                .filter({ t: Long ->
                    fallbackStep == FallbackController.FallbackStep.ICC_STEP
                })

        iccTimerDisposable = configureIccAttemptsTimerObservable.subscribe(
            { t: Long ->
                synchronized(this) {
                    // The state is checked again under the lock because a synchronized entry point
                    // can change it between the filter and this block.
                    if (isFallbackControlRunning &&
                        fallbackStep == FallbackController.FallbackStep.ICC_STEP
                    ) {
                        if (iccAttempts >= MIN_ICC_ATTEMPTS_REQUIRED) {
                            fallbackStep = FallbackController.FallbackStep.MAG_STEP
                            configureMagAttemptsTimer()
                            onFallbackStart()
                        } else {
                            // The listener is notified before finishFallbackFlow because that call
                            // clears the listener. For example, two ICC attempts within the
                            // default 60 seconds end here with iccAttemptsTimeout.
                            iccAttemptsTimeout()
                            finishFallbackFlow()
                        }
                    }
                }
            },
            { t: Throwable -> fallbackFlowFinishedWithError() }
        )
    }

    /**
     * The ICC timer is disposed first so that only the MAG timer is live during the MAG step.
     */
    private fun configureMagAttemptsTimer() {
        disposeIfPossible(iccTimerDisposable)

        val iccTimerDisposableObservable =
            Observable.timer(defaultTimeoutInSeconds.toLong(), TimeUnit.SECONDS)
                .filter({ t: Long ->
                    isFallbackControlRunning
                })
                .filter({ t: Long ->
                    fallbackStep == FallbackController.FallbackStep.MAG_STEP
                })

        magTimerDisposable = iccTimerDisposableObservable.subscribe(
            { t: Long ->
                synchronized(this) {
                    if (isFallbackControlRunning &&
                        fallbackStep == FallbackController.FallbackStep.MAG_STEP
                    ) {
                        // As with the ICC timeout, the notification must come before
                        // finishFallbackFlow clears the listener.
                        magAttemptsTimeout()
                        finishFallbackFlow()
                    }
                }
            },
            { t: Throwable -> fallbackFlowFinishedWithError() }
        )
    }

    /**
     * A null disposable, or one that is already disposed, is left alone.
     */
    private fun disposeIfPossible(disposable: Disposable?) {
        if (isNotDisposed(disposable)) {
            disposable?.dispose()
        }
    }

    /**
     * Used as the error handler of every subscription, where the returned response is ignored.
     */
    private fun fallbackFlowFinishedWithError(): FallbackController.FallbackResponse {
        fallbackListener?.fallbackFlowFinishedWithError()
        return FallbackController.FallbackResponse.FALLBACK_FLOW_FINISHED_WITH_ERROR
    }

    /**
     * Returns the controller to its initial state and also drops the listener, so a caller must
     * set it again before the next flow.
     */
    private fun finishFallbackFlow() {
        cardReadAttemptsCompositeDisposable.clear()
        iccTimerDisposable?.let { disposeIfPossible(it) }
        magTimerDisposable?.let { disposeIfPossible(it) }
        isFallbackControlRunning = false
        iccAttempts = 0
        fallbackStep = FallbackController.FallbackStep.ICC_STEP
        cleanListener()
    }

    /**
     * Trace: attempt 1 gives onFallbackControllerRun, attempt 2 gives retryTransaction, and
     * attempt 3 switches to MAG_STEP, starts the MAG timer and gives onFallbackStart. The helpers
     * notify the listener, and their response is returned.
     */
    private fun handleIccReadAttempt(): FallbackController.FallbackResponse {
        iccAttempts++

        return if (iccAttempts >= MIN_ICC_ATTEMPTS_REQUIRED) {
            fallbackStep = FallbackController.FallbackStep.MAG_STEP
            configureMagAttemptsTimer()
            onFallbackStart()
        } else {
            if (iccAttempts == FIRST_ATTEMPT) {
                onFallbackControllerRun()
            } else {
                retryTransaction()
            }
        }
    }

    /**
     * Like the helpers below it, this notifies the listener if one is set and returns the matching
     * response.
     */
    private fun iccAttemptsTimeout(): FallbackController.FallbackResponse {
        fallbackListener?.iccAttemptsTimeout()
        return FallbackController.FallbackResponse.ICC_ATTEMPTS_TIMEOUT
    }

    private fun isNotDisposed(disposable: Disposable?): Boolean {
        if (disposable == null) {
            return false
        }

        return !disposable.isDisposed
    }

    private fun isNotInFallback() = !isFallbackControlRunning

    private fun magAttemptsTimeout(): FallbackController.FallbackResponse {
        fallbackListener?.magAttemptsTimeout()
        return FallbackController.FallbackResponse.MAG_ATTEMPTS_TIMEOUT
    }

    private fun onFallbackControllerRun(): FallbackController.FallbackResponse {
        fallbackListener?.onFallbackControllerRun()
        return FallbackController.FallbackResponse.ON_FALLBACK_CONTROLLER_RUN
    }

    private fun onFallbackStart(): FallbackController.FallbackResponse {
        fallbackListener?.onFallbackStart()
        return FallbackController.FallbackResponse.ON_FALLBACK_START
    }

    private fun retryTransaction(): FallbackController.FallbackResponse {
        fallbackListener?.retryTransaction()
        return FallbackController.FallbackResponse.RETRY_TRANSACTION
    }

    /**
     * True during both the ICC step and the MAG step, unlike isCurrentlyInFallback.
     */
    override fun fallbackStartingOrStarted(): Boolean {
        return isFallbackControlRunning
    }

    /**
     * A MAG attempt with no flow running is ignored. On the first ICC attempt, the subscriptions
     * and timer are set up before onNext, so that the event is handled inside this lock.
     */
    @Synchronized
    override fun handleFallbackFlow(isIccTransaction: Boolean) {
        val cardReadAttemptType = if (isIccTransaction) {
            ReadAttemptType.ICC
        } else {
            ReadAttemptType.MAG
        }

        if (isNotInFallback()) {
            if (cardReadAttemptType == ReadAttemptType.MAG) {
                return
            }
            configureCardReadAttemptsSubscriptions()
            configureIccAttemptsTimer()
            isFallbackControlRunning = true
        }

        cardReadAttemptTypeStream.onNext(cardReadAttemptType)
    }

    /**
     * Keeps the same state as handleFallbackFlow but uses no subscriptions. Any attempt that does
     * not fit the current step, such as MAG before any ICC attempt or ICC during the MAG step,
     * returns UNKNOWN.
     */
    @Synchronized
    override fun handleFallbackFlowAndReturnResponse(isAnIccTransaction: Boolean): FallbackController.FallbackResponse {
        val cardReadAttemptType = if (isAnIccTransaction) {
            ReadAttemptType.ICC
        } else {
            ReadAttemptType.MAG
        }

        if (isNotInFallback() && cardReadAttemptType == ReadAttemptType.ICC) {
            configureIccAttemptsTimer()
            isFallbackControlRunning = true
        }

        if (cardReadAttemptType == ReadAttemptType.ICC &&
            fallbackStep == FallbackController.FallbackStep.ICC_STEP
        ) {
            return handleIccReadAttempt()
        }

        if (cardReadAttemptType == ReadAttemptType.MAG &&
            fallbackStep == FallbackController.FallbackStep.MAG_STEP
        ) {
            return retryTransaction()
        }

        return FallbackController.FallbackResponse.UNKNOWN
    }

    /**
     * True only after the third ICC attempt and until the flow is reset.
     */
    override fun isCurrentlyInFallback(): Boolean =
        fallbackStep == FallbackController.FallbackStep.MAG_STEP

    /**
     * The listener is removed only when the argument equals the current one, so a call with a
     * different listener leaves the current one in place.
     */
    override fun removeFallbackListener(listener: FallbackController.FallbackListener?) {
        if (fallbackListener == listener) {
            cleanListener()
        }
    }

    override fun setFallbackListener(fallbackListener: FallbackController.FallbackListener?) {
        this.fallbackListener = fallbackListener
    }

    /**
     * Resets the flow without notifying the listener.
     */
    @Synchronized
    override fun stopFallbackFlow() {
        finishFallbackFlow()
    }

    companion object {

        /**
         * Shared instance created by the first getInstance call.
         */
        private var instance: FallbackControllerImpl? = null
        /**
         * An attempt count equal to this value triggers onFallbackControllerRun instead of
         * retryTransaction.
         */
        private const val FIRST_ATTEMPT = 1
        /**
         * The ICC attempt count that moves the flow to MAG_STEP.
         */
        private const val MIN_ICC_ATTEMPTS_REQUIRED = 3

        /**
         * The timeout takes effect only on the first call; later calls return the existing
         * instance whatever argument they pass. JvmOverloads gives Java callers a no-argument form
         * that uses 60 seconds.
         */
        @JvmOverloads
        @JvmStatic
        fun getInstance(
            defaultTimeoutInSeconds: Int = 60
        ): FallbackControllerImpl? {
            if (instance == null) {
                instance = FallbackControllerImpl(defaultTimeoutInSeconds)
            }
            return instance
        }
    }
}
