/*
 * Wraps a Pinpad so that each overridden call to it, and each callback coming back, is written to
 * the trace log. PinpadLogger extends Pinpad itself. It reuses the wrapped instance's properties
 * and runtime properties, and gives the superclass a PinpadCallbacksLogger around the wrapped
 * callbacks. Each override logs its arguments, delegates to original, then logs and returns the
 * result unchanged. Methods that take a PinpadResultCallback give original a
 * PinpadResultCallbackLogger instead, so results delivered through that callback are traced too.
 * No state is kept beyond the wrapped objects, and all output goes through one SLF4J logger.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import org.slf4j.LoggerFactory

/**
 * original receives every delegated call. The superclass is built from original's properties and
 * runtimeProperties, but its callbacks are replaced by a logging wrapper around
 * original.callbacks, so calls made through this instance's callbacks are traced.
 */
internal class PinpadLogger(
    private val original: Pinpad
) : Pinpad(
    original.properties
    , original.runtimeProperties
    , PinpadCallbacksLogger(original.callbacks)
) {

    companion object {
        /**
         * One logger, named after PinpadLogger, also serves both nested classes, which can reach
         * the companion's private member. All trace lines therefore share one logger name and are
         * switched on or off together at TRACE level.
         */
        private val logger = LoggerFactory.getLogger(PinpadLogger::class.java)
    }

    /**
     * Decorates a single result callback. A new instance is made at each call site below rather
     * than cached, so it holds nothing but the wrapped callback.
     */
    class PinpadResultCallbackLogger(
        private val original: PinpadResultCallback
    ) : PinpadResultCallback {

        override fun onPinpadResult(pinpadResult: PinpadResult) {
            logger.trace("onPinpadResult(pinpadResult = '{}')", pinpadResult)
            // If original throws, the exit trace below is skipped and the exception propagates. A
            // missing exit line in the log therefore marks a call that did not return normally.
            original.onPinpadResult(pinpadResult)
            logger.trace("onPinpadResult")
        }

    }

    /**
     * Traces every callback the pinpad side makes. For onEvent and onShowPinEntry, the Int
     * returned by the wrapped callbacks is passed back unchanged after it is logged.
     */
    class PinpadCallbacksLogger(
        private val original: PinpadCallbacks
    ) : PinpadCallbacks {

        override fun onAbort() {
            logger.trace("onAbort()")
            original.onAbort()
            logger.trace("onAbort")
        }

        override fun onEvent(eventId: Int, eventParam: String): Int {
            logger.trace("onEvent(eventId = '{}', eventParam = '{}')", eventId, eventParam)
            // The result is held in a local so it can be logged and then returned as is. For
            // example, if original returns 0, the log shows "onEvent = 0" and the caller also gets
            // 0.
            val onEvent = original.onEvent(eventId, eventParam)
            logger.trace("onEvent = {}", onEvent)
            return onEvent
        }

        override fun onShowMenu(
            eventId: Int,
            eventParam: String,
            items: Array<PinpadCallbacks.MenuItem>,
            menuResult: PinpadCallbacks.MenuResult
        ) {
            logger.trace(
                "onShowMenu(eventId = '{}', eventParam = '{}', items = '{}', menuResult = '{}')"
                , eventId
                , eventParam
                , items
                , menuResult
            )
            // menuResult is passed through unwrapped, so any answer the menu delivers through it
            // is not traced by this class.
            original.onShowMenu(eventId, eventParam, items, menuResult)
            // Passing Unit keeps the exit line in the same "name = value" shape as the methods
            // that return values; it prints as Unit's string form.
            logger.trace("onShowMenu = {}", Unit)
        }

        override fun onShowPinEntry(message: String, amount: Long, digits: Int): Int {
            logger.trace(
                "onShowPinEntry(message = '{}', amount = '{}', digits = '{}')"
                , message
                , amount
                , digits
            )
            // message, amount and digits are forwarded exactly as received; no range or format
            // checks happen here.
            val onShowPinEntry = original.onShowPinEntry(message, amount, digits)
            logger.trace("onShowPinEntry = {}", onShowPinEntry)
            return onShowPinEntry
        }

    }

    override fun abort() {
        logger.trace("abort()")
        original.abort()
        logger.trace("abort")
    }

    override fun changeParameter(input: String): Int {
        logger.trace("changeParameter(input = '{}')", input)
        val changeParameter = original.changeParameter(input)
        logger.trace("changeParameter = {}", changeParameter)
        return changeParameter
    }

    override fun checkEvent(input: String, result: PinpadResultCallback): Int {
        // Two separate PinpadResultCallbackLogger instances are built here. One appears only in
        // the log line, and the other, wrapping the same result, is what original receives. The
        // same pattern repeats in every callback-taking method below.
        logger.trace("checkEvent(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val checkEvent = original.checkEvent(input, PinpadResultCallbackLogger(result))
        logger.trace("checkEvent = {}", checkEvent)
        return checkEvent
    }

    override fun chipDirect(input: String, result: PinpadResultCallback): Int {
        logger.trace("chipDirect(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val chipDirect = original.chipDirect(input, PinpadResultCallbackLogger(result))
        logger.trace("chipDirect = {}", chipDirect)
        return chipDirect
    }

    /**
     * This and close(input) log the same exit text "close = {}". Only the entry line, "close()"
     * versus "close(input = ...)", tells the two overloads apart in the log.
     */
    override fun close(): Int {
        logger.trace("close()")
        val close = original.close()
        logger.trace("close = {}", close)
        return close
    }

    override fun defineWKPAN(input: String): PinpadResult {
        logger.trace("defineWKPAN(input = '{}')", input)
        val defineWKPAN = original.defineWKPAN(input)
        logger.trace("defineWKPAN = {}", defineWKPAN)
        return defineWKPAN
    }

    override fun display(input: String): Int {
        logger.trace("display(input = '{}')", input)
        val display = original.display(input)
        logger.trace("display = {}", display)
        return display
    }

    override fun displayEx(input: String): Int {
        logger.trace("displayEx(input = '{}')", input)
        val displayEx = original.displayEx(input)
        logger.trace("displayEx = {}", displayEx)
        return displayEx
    }

    override fun encryptBuffer(input: String): PinpadResult {
        // The input is replaced by "***" in the entry line, so the buffer's contents do not reach
        // the trace log. The returned PinpadResult is still logged through its own string form.
        logger.trace("encryptBuffer(input = '{}')", "***")
        val encryptBuffer = original.encryptBuffer(input)
        logger.trace("encryptBuffer = {}", encryptBuffer)
        return encryptBuffer
    }

    override fun finishChip(input: String): PinpadResult {
        logger.trace("finishChip(input = '{}')", input)
        val finishChip = original.finishChip(input)
        logger.trace("finishChip = {}", finishChip)
        return finishChip
    }

    override fun genericCmd(input: String, result: PinpadResultCallback): Int {
        logger.trace("genericCmd(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val genericCmd = original.genericCmd(input, PinpadResultCallbackLogger(result))
        logger.trace("genericCmd = {}", genericCmd)
        return genericCmd
    }

    override fun getCard(input: String, result: PinpadResultCallback): Int {
        logger.trace("getCard(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val getCard = original.getCard(input, PinpadResultCallbackLogger(result))
        logger.trace("getCard = {}", getCard)
        return getCard
    }

    override fun getDUKPT(input: String): PinpadResult {
        logger.trace("getDUKPT(input = '{}')", input)
        val getDUKPT = original.getDUKPT(input)
        logger.trace("getDUKPT = {}", getDUKPT)
        return getDUKPT
    }

    override fun getInfo(input: String): PinpadResult {
        logger.trace("getInfo(input = '{}')", input)
        val getInfo = original.getInfo(input)
        logger.trace("getInfo = {}", getInfo)
        return getInfo
    }

    /**
     * getKey has no input, so its entry line shows only the callback wrapper.
     */
    override fun getKey(result: PinpadResultCallback): Int {
        logger.trace("getKey(result = '{}')", PinpadResultCallbackLogger(result))
        val getKey = original.getKey(PinpadResultCallbackLogger(result))
        logger.trace("getKey = {}", getKey)
        return getKey
    }

    override fun getPIN(input: String, result: PinpadResultCallback): Int {
        logger.trace("getPIN(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val getPIN = original.getPIN(input, PinpadResultCallbackLogger(result))
        logger.trace("getPIN = {}", getPIN)
        return getPIN
    }

    override fun getTimeStamp(input: String): PinpadResult {
        logger.trace("getTimeStamp(input = '{}')", input)
        val getTimeStamp = original.getTimeStamp(input)
        logger.trace("getTimeStamp = {}", getTimeStamp)
        return getTimeStamp
    }

    override fun goOnChip(input: String, result: PinpadResultCallback): Int {
        logger.trace("goOnChip(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val goOnChip = original.goOnChip(input, PinpadResultCallbackLogger(result))
        logger.trace("goOnChip = {}", goOnChip)
        return goOnChip
    }

    override fun open(): Int {
        logger.trace("open()")
        val open = original.open()
        logger.trace("open = {}", open)
        return open
    }

    override fun removeCard(input: String, result: PinpadResultCallback): Int {
        logger.trace("removeCard(input = '{}', result = '{}')", input, PinpadResultCallbackLogger(result))
        val removeCard = original.removeCard(input, PinpadResultCallbackLogger(result))
        logger.trace("removeCard = {}", removeCard)
        return removeCard
    }

    /**
     * Takes no arguments; only the returned code is traced.
     */
    override fun resumeGetCard(): Int {
        logger.trace("resumeGetCard()")
        val resumeGetCard = original.resumeGetCard()
        logger.trace("resumeGetCard = {}", resumeGetCard)
        return resumeGetCard
    }

    override fun tableLoadEnd(): Int {
        logger.trace("tableLoadEnd()")
        val tableLoadEnd = original.tableLoadEnd()
        logger.trace("tableLoadEnd = {}", tableLoadEnd)
        return tableLoadEnd
    }

    /**
     * tableLoadInit, tableLoadRec and tableLoadEnd are traced independently. This class keeps no
     * state between them and imposes no order, so the log simply records whatever sequence the
     * caller used.
     */
    override fun tableLoadInit(input: String): Int {
        logger.trace("tableLoadInit(input = '{}')", input)
        val tableLoadInit = original.tableLoadInit(input)
        logger.trace("tableLoadInit = {}", tableLoadInit)
        return tableLoadInit
    }

    override fun tableLoadRec(input: String): Int {
        logger.trace("tableLoadRec(input = '{}')", input)
        val tableLoadRec = original.tableLoadRec(input)
        logger.trace("tableLoadRec = {}", tableLoadRec)
        return tableLoadRec
    }

    override fun close(input: String): Int {
        logger.trace("close(input = '{}')", input)
        val close = original.close(input)
        logger.trace("close = {}", close)
        return close
    }

    /**
     * This overload delegates to the matching two-argument finishChip of original, not to the
     * one-argument form, so the tags reach the device layer unchanged.
     */
    override fun finishChip(input: String, tags: String): PinpadResult {
        logger.trace("finishChip(input = '{}', tags = '{}')", input, tags)
        val finishChip = original.finishChip(input, tags)
        logger.trace("finishChip = {}", finishChip)
        return finishChip
    }

    /**
     * The tags variant of getCard. It is wrapped the same way as the shorter overload but logs
     * tags as a separate argument.
     */
    override fun getCard(input: String, tags: String, result: PinpadResultCallback): Int {
        logger.trace("getCard(input = '{}', tags = '{}', result = '{}')", input, tags, PinpadResultCallbackLogger(result))
        val getCard = original.getCard(input, tags, PinpadResultCallbackLogger(result))
        logger.trace("getCard = {}", getCard)
        return getCard
    }

    /**
     * With four values to log, the trace call uses SLF4J's varargs form. Formatting still happens
     * only when TRACE is enabled, although the extra wrapper is created either way.
     */
    override fun goOnChip(input: String, tags: String, tagsOpt: String, result: PinpadResultCallback): Int {
        logger.trace(
            "goOnChip(input = '{}', tags = '{}', tagsOpt = '{}', result = '{}')"
            , input
            , tags
            , tagsOpt
            , PinpadResultCallbackLogger(result)
        )
        val goOnChip = original.goOnChip(input, tags, tagsOpt, PinpadResultCallbackLogger(result))
        logger.trace("goOnChip = {}", goOnChip)
        return goOnChip
    }

    /**
     * The input overload of open. Its exit line has the same text as open(), so the entry line
     * identifies which overload was called.
     */
    override fun open(input: String): Int {
        logger.trace("open(input = '{}')", input)
        val open = original.open(input)
        logger.trace("open = {}", open)
        return open
    }

}
