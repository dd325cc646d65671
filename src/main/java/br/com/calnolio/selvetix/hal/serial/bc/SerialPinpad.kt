/*
 * Adapts the Pinpad API to a ProtocolManager running over a CommunicationChannel, which defaults
 * to Bluetooth. Each public method builds a ProtocolMessage from a three-letter command code plus
 * the caller's strings and sends it through one of two handleCommand overloads. The blocking
 * overload waits for the reply and returns it as a PinpadResult. The callback overload returns 0
 * once the exchange has started, forwards notifications to callbacks.onEvent, and later delivers
 * the reply on scope. open must configure comm and start proto before sending OPN, and close sends
 * CLO before stopping proto; the opened flag links the two.
 */
package br.com.calnolio.selvetix.hal.serial.bc

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import br.com.calnolio.selvetix.hal.serial.bc.comm.BTCommunicationChannel
import br.com.calnolio.selvetix.hal.serial.bc.comm.CommunicationChannel
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolManager
import br.com.calnolio.selvetix.hal.serial.bc.protocol.ProtocolMessage
import br.com.calnolio.selvetix.hal.serial.bc.utils.toResultCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

/**
 * The defaults build proto over the same comm instance, so a custom channel should also be passed
 * when supplying a custom ProtocolManager; scope only runs the coroutines that deliver
 * asynchronous results.
 */
class SerialPinpad constructor(
    properties: Map<String, Any>,
    flags: MutableMap<String, Any>,
    callbacks: PinpadCallbacks,
    private val comm: CommunicationChannel = BTCommunicationChannel(),
    private val proto: ProtocolManager = ProtocolManager(comm),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) : Pinpad(properties, flags, callbacks) {
    
    companion object {
        private val logger = LoggerFactory.getLogger("SerialPinpad")
    }

    /**
     * Becomes true only when OPN answers 0, and close clears it whatever CLO returns; open()
     * without arguments reads it to skip a second setup.
     */
    private var opened = false

    // return messages synchronously
    private fun handleCommand(cmd: String, vararg params: String): PinpadResult {
        // Parameters keep their order in the message, so finishChip(input, tags) sends input first
        // and tags second.
        val command = ProtocolMessage(cmd, *params)
        val response: ProtocolMessage
        try {
            // Blocks the calling thread until the full reply arrives; any failure during the
            // exchange becomes a result carrying the command code and the exception's mapped
            // result code instead of being thrown.
            response = runBlocking {
                proto.exchangeAsync(command).await()
            }
        } catch (ex: Exception) {
            logger.error("Exception while waiting for exchange", ex)
            return PinpadResult(command = cmd, resultCode = ex.toResultCode())
        }
        return response.toPinpadResult()
    }

    /**
     * Guards the client's abort callback so an exception from it is logged rather than escaping
     * abort().
     */
    private fun onAbort() {
        try {
            callbacks.onAbort()
        } catch (ex: Exception) {
            logger.error("Exception while calling onAbort callback", ex)
        }
    }

    /**
     * Every notification reaches the client as event 0 with the message's output text; catching
     * here keeps a failing client handler from throwing back into the notification lambda.
     */
    private fun onMessage(message: ProtocolMessage) {
        try {
            callbacks.onEvent(0, message.output())
        } catch (ex: Exception) {
            logger.error("Exception while calling Message callback", ex)
        }
    }

    // return messages asynchronously and forward notifications as events
    private fun handleCommand(cmd: String, pinpadCallback: PinpadResultCallback, vararg params: String): Int {
        val command = ProtocolMessage(cmd, *params)

        val deferred: Deferred<ProtocolMessage>
        try {
            // runBlocking here waits only until exchangeAsync hands back the Deferred, not for the
            // reply; if starting the exchange fails, the error code is returned and pinpadCallback
            // is never called.
            deferred = runBlocking {
                proto.exchangeAsync(command) { ntf -> onMessage(ntf) }
            }
        } catch (ex: Exception) {
            logger.error("Exception while waiting for exchange async ret", ex)
            return ex.toResultCode()
        }

        // For every exchange that started, the callback runs once, with either the converted reply
        // or an error result built from the exception, so the caller always hears back.
        scope.launch {
            var res: PinpadResult
            try {
                res = deferred.await().toPinpadResult()
            } catch (ex: Exception) {
                logger.error("Exception while waiting for exchange async res", ex)
                res = PinpadResult(command = cmd, resultCode = ex.toResultCode())
            }
            try {
                logger.trace("callback.onPinpadResult(result = {})", res)
                pinpadCallback.onPinpadResult(res)
            } catch (ex: Exception) {
                logger.error("Exception while calling onPinpadResult callback for " + cmd, ex)
            }
        }
        // Zero only means the command was accepted for sending; the real outcome arrives through
        // pinpadCallback.
        return 0
    }

    /**
     * The protocol is aborted first and the client's onAbort runs afterwards; exceptions from
     * proto.abort are not caught here.
     */
    override fun abort() {
        logger.trace("abort()")
        runBlocking {
            proto.abort()
        }
        onAbort()
        logger.trace("abort")
    }

    override fun changeParameter(input: String): Int {
        logger.trace("changeParameter(input = {})", input)
        // Synchronous commands that return Int pass on only the reply's resultCode and drop any
        // output data.
        val ret = handleCommand("CNG", input).resultCode
        logger.trace("changeParameter = {}", ret)
        return ret
    }

    override fun checkEvent(input: String, result: PinpadResultCallback): Int {
        logger.trace("checkEvent(input = {}, result = {})", input, result)
        val ret = handleCommand("CKE", result, input)
        logger.trace("checkEvent = {}", ret)
        return ret
    }

    override fun chipDirect(input: String, result: PinpadResultCallback): Int {
        logger.trace("chipDirect(input = {}, result = {})", input, result)
        val ret = handleCommand("CHP", result, input)
        logger.trace("chipDirect = {}", ret)
        return ret
    }

    /**
     * CLO is sent while the link is still running and proto is stopped afterwards; handleCommand
     * reports its own failures as codes, so the catch only sees exceptions from stopping, which
     * then replace the CLO code.
     */
    override fun close(): Int {
        logger.trace("close()")
        var ret: Int
        try {
            ret = handleCommand("CLO").resultCode
            opened = false
            runBlocking {
                proto.stop()
            }
        } catch (ex: Exception) {
            logger.error("Exception while proto.stop", ex)
            ret = ex.toResultCode()
        }
        logger.trace("close = {}", ret)
        return ret
    }

    /**
     * Same sequence as close(), with the caller's input sent as CLO's single parameter.
     */
    override fun close(input: String): Int {
        logger.trace("close(input = {})", input)
        var ret: Int
        try {
            ret = handleCommand("CLO", input).resultCode
            opened = false
            runBlocking {
                proto.stop()
            }
        } catch (ex: Exception) {
            logger.error("Exception while proto.stop", ex)
            ret = ex.toResultCode()
        }
        logger.trace("close = {}", ret)
        return ret
    }

    override fun defineWKPAN(input: String): PinpadResult {
        logger.trace("defineWKPAN(input = {})", input)
        val ret = handleCommand("DWK", input)
        logger.trace("defineWKPAN = {}", ret)
        return ret
    }

    override fun display(input: String): Int {
        logger.trace("display(input = {})", input)
        val ret = handleCommand("DSP", input).resultCode
        logger.trace("display = {}", ret)
        return ret
    }

    override fun displayEx(input: String): Int {
        logger.trace("displayEx(input = {})", input)
        val ret = handleCommand("DEX", input).resultCode
        logger.trace("displayEx = {}", ret)
        return ret
    }

    override fun encryptBuffer(input: String): PinpadResult {
        // The buffer is logged as *** so its content stays out of the trace log, while the result
        // is still logged below.
        logger.trace("encryptBuffer(input = {})", "***")
        val ret = handleCommand("ENB", input)
        logger.trace("encryptBuffer = {}", ret)
        return ret
    }

    override fun finishChip(input: String): PinpadResult {
        logger.trace("finishChip(input = {})", input)
        val ret = handleCommand("FNC", input)
        logger.trace("finishChip = {}", ret)
        return ret
    }

    override fun finishChip(input: String, tags: String): PinpadResult {
        logger.trace("finishChip(input = {}, tags = {})", input, tags)
        val ret = handleCommand("FNC", input, tags)
        logger.trace("finishChip = {}", ret)
        return ret
    }

    override fun genericCmd(input: String, result: PinpadResultCallback): Int {
        logger.trace("genericCmd(input = {}, result = {})", input, result)
        // GEN passes the caller's input through unchanged and gets its reply asynchronously like
        // the other callback-based commands.
        val ret = handleCommand("GEN", result, input)
        logger.trace("genericCmd = {}", ret)
        return ret
    }

    override fun getCard(input: String, result: PinpadResultCallback): Int {
        logger.trace("getCard(input = {}, result = {})", input, result)
        val ret = handleCommand("GCR", result, input)
        logger.trace("getCard = {}", ret)
        return ret
    }

    override fun getDUKPT(input: String): PinpadResult {
        logger.trace("getDUKPT(input = {})", input)
        val ret = handleCommand("GDU", input)
        logger.trace("getDUKPT = {}", ret)
        return ret
    }

    override fun getInfo(input: String): PinpadResult {
        logger.trace("getInfo(input = {})", input)
        val ret = handleCommand("GIN", input)
        logger.trace("getInfo = {}", ret)
        return ret
    }

    override fun getKey(result: PinpadResultCallback): Int {
        logger.trace("getKey(result = {})", result)
        // GKY carries no parameters, so the message holds only the command code.
        val ret = handleCommand("GKY", result)
        logger.trace("getKey = {}", ret)
        return ret
    }

    override fun getPIN(input: String, result: PinpadResultCallback): Int {
        logger.trace("getPIN(input = {}, result = {})", input, result)
        val ret = handleCommand("GPN", result, input)
        logger.trace("getPIN = {}", ret)
        return ret
    }

    override fun getTimeStamp(input: String): PinpadResult {
        logger.trace("getTimeStamp(input = {})", input)
        val ret = handleCommand("GTS", input)
        logger.trace("getTimeStamp = {}", ret)
        return ret
    }

    override fun goOnChip(input: String, result: PinpadResultCallback): Int {
        logger.trace("goOnChip(input = {}, result = {})", input, result)
        val ret = handleCommand("GOC", result, input)
        logger.trace("goOnChip = {}", ret)
        return ret
    }

    override fun goOnChip(input: String, tags: String, tagsOpt: String, result: PinpadResultCallback): Int {
        logger.trace("goOnChip(input = {}, tags = {}, tagsOpt = {}, result = {})", input, tags, tagsOpt, result)
        // The three strings are sent in the order input, tags, tagsOpt.
        val ret = handleCommand("GOC", result, input, tags, tagsOpt)
        logger.trace("goOnChip = {}", ret)
        return ret
    }

    override fun open(): Int {
        logger.trace("open()")
        // Opens the pinpad at the Bluetooth address the properties carry, once: an open pinpad is
        // left as it is. Without an address there is nothing to open (18).
        val address = properties[BTCommunicationChannel.BT_ADDRESS] as? String
        val ret = if (address == null) 18 else if (opened) 0 else open(address)
        logger.trace("open = {}", ret)
        return ret
    }

    override fun open(input: String): Int {
        logger.trace("open(input = {})", input)
        var ret: Int
        try {
            // The literal key must match what the channel reads as its address; the order setup,
            // start, then OPN is required because OPN itself travels through the started proto.
            comm.setup(mapOf("BT_ADDRESS" to input))

            runBlocking {
                proto.start()
            }
            ret = handleCommand("OPN").resultCode
            // A nonzero OPN code leaves opened false, so a later open() repeats the whole setup;
            // proto is not stopped on failure here.
            opened = ret == 0
        } catch (ex: Exception) {
            logger.error("Exception while proto.setup/start", ex)
            ret = ex.toResultCode()
        }
        logger.trace("open = {}", ret)
        return ret
    }

    override fun removeCard(input: String, result: PinpadResultCallback): Int {
        logger.trace("removeCard(input = {}, result = {})", input, result)
        val ret = handleCommand("RMC", result, input)
        logger.trace("removeCard = {}", ret)
        return ret
    }

    override fun resumeGetCard(): Int {
        logger.trace("resumeGetCard()")
        // Sends GCR with no parameters and waits for the reply, unlike getCard, which sends GCR
        // with input and answers through a callback.
        val ret = handleCommand("GCR").resultCode
        logger.trace("resumeGetCard = {}", ret)
        return ret
    }

    override fun tableLoadEnd(): Int {
        logger.trace("tableLoadEnd()")
        // The table-load commands TLI, TLR and TLE are each awaited synchronously and return only
        // their result code.
        val ret = handleCommand("TLE").resultCode
        logger.trace("tableLoadEnd = {}", ret)
        return ret
    }

    override fun tableLoadInit(input: String): Int {
        logger.trace("tableLoadInit(input = {})", input)
        // The caller's input is sent unchanged as TLI's single parameter.
        val ret = handleCommand("TLI", input).resultCode
        logger.trace("tableLoadInit = {}", ret)
        return ret
    }

    override fun tableLoadRec(input: String): Int {
        logger.trace("tableLoadRec(input = {})", input)
        // Each call sends one TLR message holding the caller's input as its only parameter.
        val ret = handleCommand("TLR", input).resultCode
        logger.trace("tableLoadRec = {}", ret)
        return ret
    }
}
