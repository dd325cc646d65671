/*
 * Wraps the PaymentApi.EmvCallback methods so the suspending card-payment flow can call them while
 * staying responsive to cancellation, and adds helpers that launch them in a scope. The active*
 * functions run the callback directly in the calling coroutine. If the caller's job was cancelled,
 * they throw CancellationException before the callback runs. If the job was cancelled while the
 * callback ran, they throw afterwards, so no later step of the flow proceeds. Functions with a
 * result pass the callback's value through unchanged. The scoped* functions instead start the
 * callback in a caller-supplied CoroutineScope and return at once with its Job, leaving joining or
 * cancelling to the caller.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.analytics.AnalyticsTimesEvent
import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

// Each active* call checks for cancellation before and after invoking the callback.

internal suspend fun PaymentApi.EmvCallback.activeIncrementPinData() {
    // coroutineScope runs with the caller's Job, so ensureActive sees the caller's cancellation,
    // and it returns only after the block finishes.
    coroutineScope {
        ensureActive()
        incrementPinData()
        // A cancellation that arrives while the callback is running is raised here, so the caller
        // stops instead of continuing as if the step had completed.
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeErasePinData() {
    coroutineScope {
        ensureActive()
        erasePinData()
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeRemovePinData() {
    coroutineScope {
        ensureActive()
        removePinData()
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeInsertPassword(
    isPinOffline: Boolean,
    remainingPinTries: Int
) {
    coroutineScope {
        ensureActive()
        insertPassword(isPinOffline, remainingPinTries)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeShowDefaultPinLayout(
    pinLayoutConfig: PinLayoutConfig,
    handleFullscreen: Boolean
) {
    coroutineScope {
        ensureActive()
        showDefaultPinLayout(pinLayoutConfig, handleFullscreen)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeShowPinContainer() {
    coroutineScope {
        ensureActive()
        showPinContainer()
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeReTapCard() {
    coroutineScope {
        ensureActive()
        reTapCard()
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeInsertCard(isContactlessEnabled: Boolean) {
    coroutineScope {
        ensureActive()
        insertCard(isContactlessEnabled)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeHasFallbackEnabled(): Boolean {
    return coroutineScope {
        ensureActive()
        // also keeps the callback's return value while the second check runs; on cancellation the
        // value is discarded and the exception is thrown instead.
        hasFallbackEnabled().also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activeHasFallbackDisabledInt(): Int {
    return coroutineScope {
        // The flag is inverted into an Int: hasFallbackEnabled() returning true yields 0, and
        // false yields 1.
        ensureActive()
        (if (!hasFallbackEnabled()) 1 else 0).also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activeAppSel(candidateAppInfos: Array<CandidateAppInfo>?): Int {
    return coroutineScope {
        ensureActive()
        // A null candidate array is forwarded as is; the Int chosen by appSel is returned
        // unchanged.
        appSel(candidateAppInfos).also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activeCardInsertedOrSwiped(isIccCard: Boolean) {
    coroutineScope {
        ensureActive()
        cardInsertedOrSwiped(isIccCard)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeOnMagFlow(
    tracks: Array<String>,
    isDccEnabled: Boolean
) {
    coroutineScope {
        ensureActive()
        // The middle argument is always passed as true, so callers of this wrapper cannot choose
        // it.
        onMagFlow(tracks, true, isDccEnabled)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeOnMagReadCardInfo(
    tracks: Array<String>?,
    readCardInfoListener: ReadCardInfoListener?
) {
    coroutineScope {
        ensureActive()
        onMagReadCardInfo(tracks, readCardInfoListener)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeInputAmount(): Int {
    return coroutineScope {
        ensureActive()
        inputAmount().also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activeOnlineProc(pinCryptInfo: PinCryptInfo?): PaymentOnlineResult? {
    return coroutineScope {
        ensureActive()
        // A null online result from the callback is returned as null, not treated as an error.
        onlineProc(pinCryptInfo).also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activeCheckApplicationSelection(
    selectedAid: String,
    pan: String,
    cardAppLabel: String
): Boolean {
    return coroutineScope {
        ensureActive()
        checkApplicationSelection(selectedAid, pan, cardAppLabel).also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activePassiveOnlineProc(
    chipTlvList: String?,
    transInfo: CachedTransInfo?,
    pinCryptInfo: PinCryptInfo?
): PaymentOnlineResult? {
    return coroutineScope {
        ensureActive()
        passiveOnlineProc(chipTlvList, transInfo, pinCryptInfo).also { ensureActive() }
    }
}

internal suspend fun PaymentApi.EmvCallback.activeCheckCvmRules(chipTlvList: String?, cvmLimit: Long?) {
    coroutineScope {
        ensureActive()
        checkCvmRules(chipTlvList, cvmLimit)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeOnResult(paymentResult: Result) {
    coroutineScope {
        ensureActive()
        onResult(paymentResult)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeOnTimeEvent(
    event: String,
    type: AnalyticsTimesEvent.Type,
    time: Long
) {
    coroutineScope {
        ensureActive()
        onTimeEvent(event, type, time)
        ensureActive()
    }
}

internal suspend fun PaymentApi.EmvCallback.activeRequiredTags(captureMode: CardInfo.CaptureModeEnum?): Array<String> {
    return coroutineScope {
        ensureActive()
        // The tag array from requiredTags is returned as the callback built it, after the
        // cancellation check.
        requiredTags(captureMode).also { ensureActive() }
    }
}

fun PaymentApi.EmvCallback.scopedInsertPassword(
    isPinOffline: Boolean,
    remainingPinTries: Int,
    scope: CoroutineScope
): Job = scope.launch {
    insertPassword(isPinOffline, remainingPinTries)
}

fun PaymentApi.EmvCallback.scopedInsertCard(
    isContactlessEnabled: Boolean,
    scope: CoroutineScope
): Job = scope.launch {
    insertCard(isContactlessEnabled)
}

fun PaymentApi.EmvCallback.scopedReTapCard(
    scope: CoroutineScope
): Job = scope.launch {
    reTapCard()
}

fun PaymentApi.EmvCallback.scopedCardInsertedOrSwiped(
    isIccCard: Boolean,
    scope: CoroutineScope
): Job = scope.launch {
    cardInsertedOrSwiped(isIccCard)
}

/**
 * The selection result is delivered through onAppSel rather than returned, because the caller only
 * gets the Job.
 */
fun PaymentApi.EmvCallback.scopedAppSel(
    candidateAppInfos: Array<CandidateAppInfo>?,
    onAppSel: (Int) -> Unit,
    onAppSelError: (Exception) -> Unit,
    scope: CoroutineScope
): Job = scope.launch {
    try {
        // If onAppSel itself throws, that exception is also caught and passed to onAppSelError.
        onAppSel(appSel(candidateAppInfos))
    } catch (e: Exception) {
        onAppSelError(e)
    }
}
