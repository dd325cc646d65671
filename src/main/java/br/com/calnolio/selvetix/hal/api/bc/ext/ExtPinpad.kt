/*
 * Wraps Pinpad calls so that failures come out as PinpadException instead of status codes.
 * Synchronous calls check the returned Int or PinpadResult and pass the value through when its
 * code is zero. Callback-based calls run inside suspendCancellableCoroutine. Under the file-wide
 * lock they check the coroutine for cancellation, start the command and check its immediate
 * status. The coroutine later resumes with the callback's output or with a PinpadException.
 * safeAbort takes the same lock, so an abort never runs while another command is being started.
 */
package br.com.calnolio.selvetix.hal.api.bc.ext

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

fun Pinpad.changeParameterOrThrows(input: String) =
    changeParameter(input).throwPalExceptionIfNotOK("CNG")

suspend fun Pinpad.checkEventOrThrows(input: String) =
    suspendDelegate("CKE", this::checkEvent, input)

suspend fun Pinpad.chipDirectOrThrows(input: String) =
    suspendDelegate("CHP", this::chipDirect, input)

fun Pinpad.closeOrThrows() =
    close().throwPalExceptionIfNotOK("CLO")

/**
 * Calls that return a PinpadResult are checked against that result's own command field rather than
 * a fixed code, and its output is returned only on success.
 */
fun Pinpad.defineWKPANOrThrows(input: String): String =
    defineWKPAN(input).throwPalExceptionIfNotOK().output

fun Pinpad.displayExOrThrows(input: String) =
    displayEx(input).throwPalExceptionIfNotOK("DEX")

fun Pinpad.displayOrThrows(input: String) =
    display(input).throwPalExceptionIfNotOK("DSP")

fun Pinpad.encryptBufferOrThrows(input: String): String =
    encryptBuffer(input).throwPalExceptionIfNotOK().output

// Throws when the coroutine is no longer active, so the caller does not go on
private fun CancellableContinuation<String>.ensureActive() {
    if (!isActive) throw CancellationException("[HAL API] Coroutine is not active in Pinpad")
}

fun Pinpad.finishChipOrThrows(input: String) =
    finishChip(input).throwPalExceptionIfNotOK().output

suspend fun Pinpad.genericCmdOrThrows(input: String): String =
    suspendDelegate("GEN", this::genericCmd, input)

suspend fun Pinpad.getCardOrThrows(input: String): String =
    suspendDelegate("GCR", this::getCard, input)

fun Pinpad.getDUKPTOrThrows(input: String): String =
    getDUKPT(input).throwPalExceptionIfNotOK().output

fun Pinpad.getInfoOrThrows(input: String): String =
    getInfo(input).throwPalExceptionIfNotOK().output

suspend fun Pinpad.getKeyOrThrows(): String {
    return suspendCancellableCoroutine { cont ->
        lock.withLock {
            cont.ensureActive()

            getKey(callback {
                try {
                    // Resuming the same continuation a second time throws IllegalStateException.
                    // That is swallowed here, so a repeated callback does not throw into the code
                    // that invoked it.
                    if (it.resultCode.isNotOK()) cont.resumeWithException(PinpadException(it))
                    else cont.resume(it.output)
                } catch (e: IllegalStateException) {
                    // Ignore resume errors
                }
            }).throwPalExceptionIfNotOK("GKY")
        }
    }
}

suspend fun Pinpad.getPINOrThrows(input: String): String =
    suspendDelegate("GPN", this::getPIN, input)

fun Pinpad.getTimeStampOrThrows(input: String): String =
    getTimeStamp(input).throwPalExceptionIfNotOK().output

suspend fun Pinpad.goOnChipOrThrows(input: String): String =
    suspendDelegate("GOC", this::goOnChip, input)

fun Pinpad.openOrThrows() =
    open().throwPalExceptionIfNotOK("OPN")

suspend fun Pinpad.removeCardOrThrows(input: String): String =
    suspendDelegate("RMC", this::removeCard, input)

fun Pinpad.resumeGetCardOrThrows() =
    resumeGetCard().throwPalExceptionIfNotOK("GCR")

/**
 * Holding the lock makes abort wait until any command start in progress returns. It does not wait
 * for that command's callback.
 */
fun Pinpad.safeAbort() {
    lock.withLock {
        abort()
    }
}

/**
 * Shared body of the suspend wrappers whose call has a single-input, single-callback shape.
 * Example: getPINOrThrows passes getPIN. A start status of 0 suspends the coroutine until the
 * callback, which resumes with the output when its resultCode is 0 and otherwise with a
 * PinpadException. A nonzero start status throws at once, tagged with cmd.
 */
private suspend fun suspendDelegate(
    cmd: String,
    func: (String, PinpadResultCallback) -> Int,
    input: String
) =
    suspendCancellableCoroutine<String> { cont ->
        lock.withLock {
            // Checked under the lock, so a cancelled caller never starts the command.
            cont.ensureActive()
            func(input, callback {
                try {
                    if (it.resultCode.isNotOK()) cont.resumeWithException(PinpadException(it))
                    else cont.resume(it.output)
                } catch (e: IllegalStateException) {
                    // Ignore resume errors
                }
            }).throwPalExceptionIfNotOK(cmd)
        }
    }

fun Pinpad.tableLoadEndOrThrows() =
    tableLoadEnd().throwPalExceptionIfNotOK("TLE")

fun Pinpad.tableLoadInitOrThrows(input: String) =
    tableLoadInit(input).throwPalExceptionIfNotOK("TLI")

fun Pinpad.tableLoadRecOrThrows(input: String) =
    tableLoadRec(input).throwPalExceptionIfNotOK("TLR")

/**
 * One top-level lock shared by every Pinpad instance and every wrapper here. It is held only while
 * a command starts, not until its callback fires.
 */
private val lock = ReentrantLock()

/**
 * Turns a continuation into a callback with the same resume-or-throw handling, for wrappers whose
 * Pinpad calls take extra arguments.
 */
private fun callback(cont: CancellableContinuation<String>) =
    callback {
        try {
            if (it.resultCode.isNotOK()) cont.resumeWithException(PinpadException(it))
            else cont.resume(it.output)
        } catch (e: IllegalStateException) {
            // Ignore resume errors
        }
    }

private fun callback(onResult: (PinpadResult) -> Unit) =
    object : PinpadResultCallback {
        override fun onPinpadResult(pinpadResult: PinpadResult) {
            onResult(pinpadResult)
        }
    }

fun Pinpad.closeOrThrows(input: String) {
    this.close(input).throwPalExceptionIfNotOK("CLO")
}

fun Pinpad.finishChipOrThrows(input: String, tags: String): String =
    finishChip(input, tags).throwPalExceptionIfNotOK().output

/**
 * The getCard call with tags does not fit suspendDelegate's (String, callback) shape, so the same
 * flow is written out with callback(cont).
 */
suspend fun Pinpad.getCardOrThrows(input: String, tags: String): String {
    return suspendCancellableCoroutine { cont ->
        lock.withLock {
            cont.ensureActive()
            getCard(input, tags, callback(cont)).throwPalExceptionIfNotOK("GCR")
        }
    }
}

suspend fun Pinpad.goOnChipOrThrows(input: String, tags: String, tagsOpt: String): String {
    return suspendCancellableCoroutine { cont ->
        lock.withLock {
            cont.ensureActive()
            goOnChip(input, tags, tagsOpt, callback(cont)).throwPalExceptionIfNotOK("GOC")
        }
    }
}

fun Pinpad.openOrThrows(input: String) {
    this.open(input).throwPalExceptionIfNotOK("OPN")
}
