/*
 * Wraps a Pinpad so that each command sent to the real device passes through a recording helper,
 * and asynchronous answers and device callbacks are written to the log as JSON. Each overridden
 * command builds a Cmd from a three-letter tag plus its arguments. It passes that Cmd, with the
 * shared Gson and TimerMockRecorder, to registerMockReturn for Int results or registerMockResult
 * for PinpadResult, and the real call runs inside the lambda. Callbacks supplied by the caller are
 * swapped for PinpadResultCallbackMockRegister, so results pass through the recorder before
 * reaching the caller. PinpadCallbacksMockRecorder does the same for unsolicited device callbacks,
 * using the same logger.
 */
package br.com.calnolio.selvetix.hal.recorder.bc

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import br.com.calnolio.selvetix.hal.recorder.logResult
import br.com.calnolio.selvetix.hal.recorder.registerMockResult
import br.com.calnolio.selvetix.hal.recorder.registerMockReturn
import br.com.calnolio.selvetix.hal.recorder.toRes
import br.com.calnolio.selvetix.hal.recorder.TimerMockRecorder
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.Cmd
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.Event
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.EventObject
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.ShowMenu
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.ShowMenuObject
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.ShowPinEntry
import br.com.calnolio.selvetix.hal.recorder.domain.pinpad.ShowPinEntryObject

import com.google.gson.Gson

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The super constructor receives the wrapped pinpad's properties, runtime properties and callbacks
 * unchanged, so readers of those see the original's values. Whether device callbacks get recorded
 * depends on whether that callbacks object is itself a PinpadCallbacksMockRecorder.
 */
class PinpadMockRecorder(
    private val original: Pinpad,
    private val timer: TimerMockRecorder,
    private val gson: Gson
) : Pinpad(original.properties,
    original.runtimeProperties,
    original.callbacks) {

    /**
     * Forwarded directly, with no Cmd built and no timer call, so an abort leaves no entry from
     * this class.
     */
    override fun abort() {
        original.abort()
    }

    /**
     * This is the pattern for every Int command below. The tag and raw input go into Cmd, and the
     * method returns whatever registerMockReturn returns, with the lambda making the real call.
     */
    override fun changeParameter(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("CNG", input)){
            original.changeParameter(input)
        }

    }

    /**
     * The caller's callback is wrapped, so the later result is timed and logged before the
     * caller's own handler sees it.
     */
    override fun checkEvent(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("CKE", input)){
            original.checkEvent(input,PinpadResultCallbackMockRegister(result))
        }
    }

    override fun chipDirect(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("CHP", input)){
            original.chipDirect(input,PinpadResultCallbackMockRegister(result))
        }
    }

    override fun close(): Int {
        return logger.registerMockReturn(gson, timer, Cmd("CLO")){
            original.close()
        }
    }

    /**
     * Commands that return a PinpadResult synchronously go through registerMockResult instead,
     * with the same Cmd shape.
     */
    override fun defineWKPAN(input: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("DWK", input)){
            original.defineWKPAN(input)
        }
    }

    override fun display(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("DSP", input)){
            original.display(input)
        }
    }

    override fun displayEx(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("DEX", input)){
            original.displayEx(input)
        }
    }

    override fun encryptBuffer(input: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("ENB", input)){
            original.encryptBuffer(input)
        }
    }

    override fun finishChip(input: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("FNC", input)){
            original.finishChip(input)
        }
    }

    override fun genericCmd(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("GEN", input)){
            original.genericCmd(input,PinpadResultCallbackMockRegister(result))
        }
    }

    override fun getCard(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("GCR", input)){
            original.getCard(input,PinpadResultCallbackMockRegister(result))
        }
    }

    override fun getDUKPT(input: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("GDU", input)){
            original.getDUKPT(input)
        }
    }

    override fun getInfo(input: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("GIN", input)){
            original.getInfo(input)
        }
    }

    /**
     * Commands without input build Cmd from the tag alone, as open(), close(), resumeGetCard and
     * tableLoadEnd also do.
     */
    override fun getKey(result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("GKY")){
            original.getKey(PinpadResultCallbackMockRegister(result))
        }
    }

    override fun getPIN(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("GPN", input)){
            original.getPIN(input,PinpadResultCallbackMockRegister(result))
        }
    }

    override fun getTimeStamp(input: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("GTS", input)){
            original.getTimeStamp(input)
        }
    }

    override fun goOnChip(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("GOC", input)){
            original.goOnChip(input,PinpadResultCallbackMockRegister(result))
        }
    }

    override fun open(): Int {
        return logger.registerMockReturn(gson, timer, Cmd("OPN")){
            original.open()
        }
    }

    override fun removeCard(input: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(gson, timer, Cmd("RMC", input)){
            original.removeCard(input,PinpadResultCallbackMockRegister(result))
        }
    }

    /**
     * This uses the same tag as getCard, so in the record it differs from getCard only by carrying
     * no arguments.
     */
    override fun resumeGetCard(): Int {
        return logger.registerMockReturn(gson, timer, Cmd("GCR")){
            original.resumeGetCard()
        }
    }

    override fun tableLoadEnd(): Int {
        return logger.registerMockReturn(gson, timer, Cmd("TLE")){
            original.tableLoadEnd()
        }
    }

    override fun tableLoadInit(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("TLI", input)){
            original.tableLoadInit(input)
        }
    }

    override fun tableLoadRec(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("TLR", input)){
            original.tableLoadRec(input)
        }
    }

    /**
     * Overloads reuse the tag of their shorter form and append the extra strings to Cmd in
     * parameter order. For example, finishChip(input, tags) records Cmd("FNC", input, tags).
     */
    override fun close(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("CLO", input)){
            original.close(input)
        }
    }

    override fun finishChip(input: String, tags: String): PinpadResult {
        return logger.registerMockResult(gson, timer, Cmd("FNC", input, tags)){
            original.finishChip(input, tags)
        }
    }

    override fun getCard(input: String, tags: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(
            gson,
            timer,
            Cmd("GCR", input, tags)
        ){
            original.getCard(input, tags, PinpadResultCallbackMockRegister(result))
        }
    }

    override fun goOnChip(input: String, tags: String, tagsOpt: String, result: PinpadResultCallback): Int {
        return logger.registerMockReturn(
            gson,
            timer,
            Cmd("GOC", input, tags, tagsOpt)
        ){
            original.goOnChip(input, tags, tagsOpt, PinpadResultCallbackMockRegister(result))
        }
    }

    override fun open(input: String): Int {
        return logger.registerMockReturn(gson, timer, Cmd("OPN", input)){
            original.open(input)
        }
    }

    /**
     * This is an inner class, not a nested one, so it can use this recorder's timer and gson. A
     * new wrapper is created on each call that takes a callback.
     */
    inner class PinpadResultCallbackMockRegister(
        private val original: PinpadResultCallback
    ):PinpadResultCallback{
        override fun onPinpadResult(pinpadResult: PinpadResult) {
            // The delay is taken before the result is logged, and the caller's callback runs last,
            // so anything it triggers happens after the entry is written.
            timer.logDelay()
            logger.logResult(gson, timer, pinpadResult.toRes())
            original.onPinpadResult(pinpadResult)
        }
    }
    /**
     * A single logger named "PinpadMockRecorder" serves the outer class, the inner callback
     * wrapper and the nested callbacks recorder.
     */
    companion object{
        val logger: Logger = LoggerFactory.getLogger("PinpadMockRecorder")

    }

    /**
     * This class is nested rather than inner, so it gets its own timer and gson instead of the
     * outer instance's. Passing the same objects keeps command and callback timing on one timer.
     */
    class PinpadCallbacksMockRecorder(
        val timer: TimerMockRecorder,
        val gson: Gson,
        private val original: PinpadCallbacks
    ):PinpadCallbacks{
        /**
         * Forwarded without logging or any timer call.
         */
        override fun onAbort() {
            original.onAbort()
        }

        override fun onEvent(eventId: Int, eventParam: String): Int {
            // Each logged callback follows three steps in order: logDelay, then a JSON entry
            // through gson.toJson and logger.info, then registerBegin just before the original
            // handler runs. The handler's return value is passed back unchanged.
            timer.logDelay()
            logger.info(gson.toJson(EventObject(
                Event(eventId, eventParam)
            )))
            timer.registerBegin()
            return original.onEvent(eventId, eventParam)
        }



        override fun onShowMenu(
            eventId: Int,
            eventParam: String,
            items: Array<PinpadCallbacks.MenuItem>,
            menuResult: PinpadCallbacks.MenuResult
        ) {
            timer.logDelay()
            // Menu items are first converted to ShowMenu.MenuItem, keeping only each item's label
            // and aid. menuResult is not logged and goes straight to the original handler.
            logger.info(gson.toJson(ShowMenuObject(
                ShowMenu(
                    eventId,
                    eventParam,
                    items.toMenuItem()
                )
            )))
            timer.registerBegin()
            original.onShowMenu(eventId, eventParam, items, menuResult)
        }



        override fun onShowPinEntry(message: String, amount: Long, digits: Int): Int {
            timer.logDelay()
            // The message, amount and digit count are logged exactly as received before the
            // original handler runs.
            logger.info(gson.toJson(ShowPinEntryObject(
                ShowPinEntry(
                    message,
                    amount,
                    digits
                )
            )))
            timer.registerBegin()
            return original.onShowPinEntry(message, amount, digits)
        }


        /**
         * This keeps order and length. An empty array yields an empty array, and three menu items
         * yield three entries with the same labels and aids.
         */
        fun Array<out PinpadCallbacks.MenuItem>.toMenuItem(): Array<ShowMenu.MenuItem> {
            return this.map {
                ShowMenu.MenuItem(
                    it.label,it.aid
                )
            }.toTypedArray()
        }

    }
}
