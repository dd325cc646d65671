/*
 * Declares the fallback contract: a caller reports each card read to handleFallbackFlow, or to
 * handleFallbackFlowAndReturnResponse to get the outcome back as a value, while a registered
 * FallbackListener receives outcomes as callbacks. fallbackStep exposes the current step, chip or
 * magnetic stripe.
 */
package stone.controllers

/**
 * Fallback control: after enough chip read attempts in time, a card read falls back to the
 * magnetic stripe.
 */
interface FallbackController {

    val defaultTimeout: Int

    val fallbackStep: FallbackStep

    fun fallbackStartingOrStarted(): Boolean

    fun handleFallbackFlow(isIccTransaction: Boolean)

    fun handleFallbackFlowAndReturnResponse(isAnIccTransaction: Boolean): FallbackResponse

    fun isCurrentlyInFallback(): Boolean

    fun removeFallbackListener(listener: FallbackListener?)

    fun setFallbackListener(fallbackListener: FallbackListener?)

    fun stopFallbackFlow()

    enum class FallbackStep { ICC_STEP, MAG_STEP }

    /**
     * One constant per FallbackListener callback, matched by name, plus UNKNOWN.
     */
    enum class FallbackResponse {
        FALLBACK_FLOW_FINISHED_WITH_ERROR,
        ICC_ATTEMPTS_TIMEOUT,
        MAG_ATTEMPTS_TIMEOUT,
        ON_FALLBACK_CONTROLLER_RUN,
        ON_FALLBACK_START,
        RETRY_TRANSACTION,
        UNKNOWN
    }

    interface FallbackListener {
        fun fallbackFlowFinishedWithError()

        fun iccAttemptsTimeout()

        fun magAttemptsTimeout()

        fun onFallbackControllerRun()

        fun onFallbackStart()

        fun retryTransaction()
    }

    class InvalidCardModeException : RuntimeException()
}
