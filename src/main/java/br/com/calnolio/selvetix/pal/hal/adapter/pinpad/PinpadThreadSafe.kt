/*
 * Decorates a Pinpad so that calls from different threads never overlap: each overridden method
 * takes one shared ReentrantLock, forwards to the wrapped instance and returns its result
 * unchanged. The superclass is built from the wrapped instance's properties, runtimeProperties and
 * callbacks, so both report the same configuration. Callback methods hold the lock only until the
 * wrapped call returns, and any work a callback does after that runs unlocked.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Wraps a [Pinpad] so that every call to it is serialized through a single lock.
 */
class PinpadThreadSafe(private val original: Pinpad) :
    Pinpad(original.properties, original.runtimeProperties, original.callbacks) {

    /**
     * Reentrant, so a thread already inside a wrapped call (for example from a callback run
     * synchronously) can call this wrapper again without deadlocking, while other threads block
     * until the holder returns.
     */
    private val mutex = ReentrantLock()

    /**
     * withLock releases the lock in a finally block, so an exception from the wrapped call still
     * frees it, and inline avoids a lambda object per call. This helper serves calls that return a
     * PinpadResult.
     */
    private inline fun syncResult(block: () -> PinpadResult): PinpadResult = mutex.withLock(block)

    /**
     * Same as syncResult, for calls that return an Int.
     */
    private inline fun syncReturn(block: () -> Int): Int = mutex.withLock(block)

    /**
     * Goes through the same lock, so abort runs only after a call in progress on another thread
     * has returned.
     */
    override fun abort() = mutex.withLock { original.abort() }

    override fun changeParameter(input: String) = syncReturn { original.changeParameter(input) }

    override fun checkEvent(input: String, result: PinpadResultCallback) =
        syncReturn { original.checkEvent(input, result) }

    override fun chipDirect(input: String, result: PinpadResultCallback) =
        syncReturn { original.chipDirect(input, result) }

    override fun close() = syncReturn { original.close() }

    override fun defineWKPAN(input: String) = syncResult { original.defineWKPAN(input) }

    override fun display(input: String) = syncReturn { original.display(input) }

    override fun displayEx(input: String) = syncReturn { original.displayEx(input) }

    override fun encryptBuffer(input: String) = syncResult { original.encryptBuffer(input) }

    override fun finishChip(input: String) = syncResult { original.finishChip(input) }

    override fun genericCmd(input: String, result: PinpadResultCallback) =
        syncReturn { original.genericCmd(input, result) }

    override fun getCard(input: String, result: PinpadResultCallback) =
        syncReturn { original.getCard(input, result) }

    override fun getDUKPT(input: String) = syncResult { original.getDUKPT(input) }

    override fun getInfo(input: String) = syncResult { original.getInfo(input) }

    override fun getKey(result: PinpadResultCallback) = syncReturn { original.getKey(result) }

    override fun getPIN(input: String, result: PinpadResultCallback) =
        syncReturn { original.getPIN(input, result) }

    override fun getTimeStamp(input: String) = syncResult { original.getTimeStamp(input) }

    override fun goOnChip(input: String, result: PinpadResultCallback) =
        syncReturn { original.goOnChip(input, result) }

    override fun open() = syncReturn { original.open() }

    override fun removeCard(input: String, result: PinpadResultCallback) =
        syncReturn { original.removeCard(input, result) }

    override fun resumeGetCard() = syncReturn { original.resumeGetCard() }

    override fun tableLoadEnd() = syncReturn { original.tableLoadEnd() }

    override fun tableLoadInit(input: String) = syncReturn { original.tableLoadInit(input) }

    override fun tableLoadRec(input: String) = syncReturn { original.tableLoadRec(input) }

    /**
     * Each overload is overridden on its own. An overload left out here would run the inherited
     * implementation outside the lock.
     */
    override fun close(input: String) = syncReturn { original.close(input) }

    override fun finishChip(input: String, tags: String) = syncResult { original.finishChip(input, tags) }

    override fun getCard(input: String, tags: String, result: PinpadResultCallback) =
        syncReturn { original.getCard(input, tags, result) }

    override fun goOnChip(input: String, tags: String, tagsOpt: String, result: PinpadResultCallback) =
        syncReturn { original.goOnChip(input, tags, tagsOpt, result) }

    override fun open(input: String) = syncReturn { original.open(input) }
}
