/*
 * Wraps a Pinpad so each command is traced through SLF4J and forwarded to original, returning
 * original's value unchanged. Methods that take a PinpadResultCallback give original a
 * PinpadResultCallbackLogger around the caller's callback, so results delivered later through
 * onPinpadResult are traced too, under that class's own logger name. Overloads such as open,
 * close, getCard, goOnChip and finishChip log under the same method name and differ only in their
 * argument map. An exception from original propagates and skips the result line.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class PinpadLogger(
  public val original: Pinpad,
) : Pinpad(original.properties,original.runtimeProperties,original.callbacks) {
  /**
   * The logger name is fixed, so "PinpadLogger" is the name to filter on to enable or silence
   * these lines.
   */
  private val logger: Logger = LoggerFactory.getLogger("PinpadLogger")

  public override fun display(input: String): Int {
    // For display("ABC") returning 0, the log shows "display({input=ABC})" and then "display = 0".
    logger.trace("{}({})", "display", mapOf("input" to input))
    val result =
      original.display(input)
    logger.trace("{} = {}", "display", result)
    return result
  }

  public override fun getPIN(input: String, result: PinpadResultCallback): Int {
    // The entry line records the caller's own callback object, not the wrapper that is passed on
    // below.
    logger.trace("{}({})", "getPIN", mapOf("input" to input, "result" to result))
    // Inside its own initializer the local result is not yet in scope, so result here still means
    // the callback parameter. From the next line on, result is the Int returned by original and
    // shadows the parameter.
    val result =
      original.getPIN(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "getPIN", result)
    return result
  }

  public override fun goOnChip(
    input: String,
    tags: String,
    tagsOpt: String,
    result: PinpadResultCallback,
  ): Int {
    logger.trace("{}({})", "goOnChip",
        mapOf("input" to input, "tags" to tags, "tagsOpt" to tagsOpt, "result" to result))
    val result =
      original.goOnChip(input, tags, tagsOpt, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "goOnChip", result)
    return result
  }

  public override fun removeCard(input: String, result: PinpadResultCallback): Int {
    logger.trace("{}({})", "removeCard", mapOf("input" to input, "result" to result))
    val result =
      original.removeCard(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "removeCard", result)
    return result
  }

  public override fun defineWKPAN(input: String): PinpadResult {
    logger.trace("{}({})", "defineWKPAN", mapOf("input" to input))
    val result =
      original.defineWKPAN(input)
    logger.trace("{} = {}", "defineWKPAN", result)
    return result
  }

  public override fun getDUKPT(input: String): PinpadResult {
    logger.trace("{}({})", "getDUKPT", mapOf("input" to input))
    val result =
      original.getDUKPT(input)
    logger.trace("{} = {}", "getDUKPT", result)
    return result
  }

  public override fun encryptBuffer(input: String): PinpadResult {
    // Only the logged text is replaced with "***"; original still receives the real input.
    logger.trace("{}({})", "encryptBuffer", mapOf("input" to "***"))
    val result =
      original.encryptBuffer(input)
    logger.trace("{} = {}", "encryptBuffer", result)
    return result
  }

  public override fun getTimeStamp(input: String): PinpadResult {
    logger.trace("{}({})", "getTimeStamp", mapOf("input" to input))
    val result =
      original.getTimeStamp(input)
    logger.trace("{} = {}", "getTimeStamp", result)
    return result
  }

  public override fun genericCmd(input: String, result: PinpadResultCallback): Int {
    logger.trace("{}({})", "genericCmd", mapOf("input" to input, "result" to result))
    val result =
      original.genericCmd(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "genericCmd", result)
    return result
  }

  /**
   * This uses the same wrapping as getPIN: the caller's callback receives the event result through
   * PinpadResultCallbackLogger.
   */
  public override fun checkEvent(input: String, result: PinpadResultCallback): Int {
    logger.trace("{}({})", "checkEvent", mapOf("input" to input, "result" to result))
    val result =
      original.checkEvent(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "checkEvent", result)
    return result
  }

  public override fun getKey(result: PinpadResultCallback): Int {
    logger.trace("{}({})", "getKey", mapOf("result" to result))
    val result =
      original.getKey(PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "getKey", result)
    return result
  }

  public override fun resumeGetCard(): Int {
    logger.trace("{}()", "resumeGetCard")
    val result =
      original.resumeGetCard()
    logger.trace("{} = {}", "resumeGetCard", result)
    return result
  }

  /**
   * abort returns Unit, so once original.abort returns the closing line reads "abort =
   * kotlin.Unit".
   */
  public override fun abort() {
    logger.trace("{}()", "abort")
    original.abort()
    logger.trace("{} = {}", "abort", Unit)
  }

  public override fun getInfo(input: String): PinpadResult {
    logger.trace("{}({})", "getInfo", mapOf("input" to input))
    val result =
      original.getInfo(input)
    logger.trace("{} = {}", "getInfo", result)
    return result
  }

  /**
   * The wrapper keeps no state between tableLoadInit, tableLoadRec and tableLoadEnd, so their
   * order is left to original.
   */
  public override fun tableLoadInit(input: String): Int {
    logger.trace("{}({})", "tableLoadInit", mapOf("input" to input))
    val result =
      original.tableLoadInit(input)
    logger.trace("{} = {}", "tableLoadInit", result)
    return result
  }

  public override fun tableLoadRec(input: String): Int {
    logger.trace("{}({})", "tableLoadRec", mapOf("input" to input))
    val result =
      original.tableLoadRec(input)
    logger.trace("{} = {}", "tableLoadRec", result)
    return result
  }

  public override fun tableLoadEnd(): Int {
    logger.trace("{}()", "tableLoadEnd")
    val result =
      original.tableLoadEnd()
    logger.trace("{} = {}", "tableLoadEnd", result)
    return result
  }

  public override fun chipDirect(input: String, result: PinpadResultCallback): Int {
    logger.trace("{}({})", "chipDirect", mapOf("input" to input, "result" to result))
    val result =
      original.chipDirect(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "chipDirect", result)
    return result
  }

  public override fun changeParameter(input: String): Int {
    logger.trace("{}({})", "changeParameter", mapOf("input" to input))
    val result =
      original.changeParameter(input)
    logger.trace("{} = {}", "changeParameter", result)
    return result
  }

  public override fun finishChip(input: String): PinpadResult {
    logger.trace("{}({})", "finishChip", mapOf("input" to input))
    val result =
      original.finishChip(input)
    logger.trace("{} = {}", "finishChip", result)
    return result
  }

  /**
   * In the log, this overload is told apart from the one-argument finishChip only by the tags
   * entry in its argument map.
   */
  public override fun finishChip(input: String, tags: String): PinpadResult {
    logger.trace("{}({})", "finishChip", mapOf("input" to input, "tags" to tags))
    val result =
      original.finishChip(input, tags)
    logger.trace("{} = {}", "finishChip", result)
    return result
  }

  public override fun close(): Int {
    logger.trace("{}()", "close")
    val result =
      original.close()
    logger.trace("{} = {}", "close", result)
    return result
  }

  public override fun getCard(input: String, result: PinpadResultCallback): Int {
    logger.trace("{}({})", "getCard", mapOf("input" to input, "result" to result))
    val result =
      original.getCard(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "getCard", result)
    return result
  }

  /**
   * This logs under "getCard" like the two-argument form, with tags added to the map; the callback
   * is wrapped the same way.
   */
  public override fun getCard(
    input: String,
    tags: String,
    result: PinpadResultCallback,
  ): Int {
    logger.trace("{}({})", "getCard", mapOf("input" to input, "tags" to tags, "result" to result))
    val result =
      original.getCard(input, tags, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "getCard", result)
    return result
  }

  public override fun goOnChip(input: String, result: PinpadResultCallback): Int {
    logger.trace("{}({})", "goOnChip", mapOf("input" to input, "result" to result))
    val result =
      original.goOnChip(input, PinpadResultCallbackLogger(result))
    logger.trace("{} = {}", "goOnChip", result)
    return result
  }

  /**
   * open() logs "open()" with no map, while open(input) logs "open({input=...})"; both result
   * lines start with "open = ".
   */
  public override fun open(): Int {
    logger.trace("{}()", "open")
    val result =
      original.open()
    logger.trace("{} = {}", "open", result)
    return result
  }

  public override fun open(input: String): Int {
    logger.trace("{}({})", "open", mapOf("input" to input))
    val result =
      original.open(input)
    logger.trace("{} = {}", "open", result)
    return result
  }

  public override fun displayEx(input: String): Int {
    logger.trace("{}({})", "displayEx", mapOf("input" to input))
    val result =
      original.displayEx(input)
    logger.trace("{} = {}", "displayEx", result)
    return result
  }

  public override fun close(input: String): Int {
    logger.trace("{}({})", "close", mapOf("input" to input))
    val result =
      original.close(input)
    logger.trace("{} = {}", "close", result)
    return result
  }

}
