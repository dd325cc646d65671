/*
 * Abstract base class for a pinpad implementation, built from a read-only property map, a mutable
 * runtime property map and a PinpadCallbacks instance. Most operations take an input string and
 * return either an Int code or a PinpadResult directly. The methods that also take a
 * PinpadResultCallback deliver their result through that callback, while still returning an Int.
 */
package br.com.calnolio.selvetix.hal.api.bc

/**
 * Only runtimeProperties is mutable, so it is the map a subclass can change while it runs.
 */
abstract class Pinpad(val properties: Map<String, Any>,
                      val runtimeProperties: MutableMap<String, Any>,
                      val callbacks: PinpadCallbacks) {

	abstract fun open(input: String): Int
	abstract fun open(): Int
	abstract fun close(): Int
	abstract fun close(input: String): Int
	abstract fun getInfo(input: String): PinpadResult
	abstract fun getDUKPT(input: String): PinpadResult
	abstract fun encryptBuffer(input: String): PinpadResult
	abstract fun defineWKPAN(input: String): PinpadResult
	abstract fun getTimeStamp(input: String): PinpadResult
	abstract fun changeParameter(input: String): Int
	abstract fun getKey(result: PinpadResultCallback): Int
	abstract fun getCard(input: String, result: PinpadResultCallback): Int
	abstract fun resumeGetCard(): Int
	abstract fun removeCard(input: String, result: PinpadResultCallback): Int
	abstract fun getPIN(input: String, result: PinpadResultCallback): Int
	abstract fun goOnChip(input: String, result: PinpadResultCallback): Int
	abstract fun goOnChip(input: String, tags: String, tagsOpt: String, result: PinpadResultCallback): Int
	abstract fun finishChip(input: String): PinpadResult
	abstract fun finishChip(input: String, tags: String): PinpadResult
	abstract fun display(input: String): Int
	abstract fun displayEx(input: String): Int
	abstract fun abort()
	abstract fun tableLoadInit(input: String): Int
	abstract fun tableLoadRec(input: String): Int
	abstract fun tableLoadEnd(): Int
	abstract fun chipDirect(input: String, result: PinpadResultCallback): Int
	abstract fun genericCmd(input: String, result: PinpadResultCallback): Int
	abstract fun checkEvent(input: String, result: PinpadResultCallback): Int

	/**
	 * By default this ignores tags and calls the two-argument getCard. A subclass overrides it
	 * only when it uses tags.
	 */
	open fun getCard(input: String, tags: String, result: PinpadResultCallback): Int {
		return getCard(input, result)
	}

} // Pinpad
