/*
 * Checks that a Logger2 subclass writes only messages at or above its threshold. logLazy is
 * checked not to build a message below it: the throwing lambda would fail the test if it ran.
 */
package app.log

import org.junit.Assert.assertEquals
import org.junit.Test

class Logger2Test {

    private class Recording(level: LogLevel) : Logger2(level) {
        val lines = mutableListOf<String>()
        override fun write(level: LogLevel, msg: String) {
            lines.add("$level $msg")
        }
    }

    @Test
    fun levelsBelowTheThresholdAreDroppedUnbuilt() {
        val logger = Recording(LogLevel.INFO)
        logger.debug("d")
        logger.info("i")
        logger.error("e")
        logger.logLazy(LogLevel.DEBUG) { throw AssertionError("built a dropped message") }
        logger.logLazy(LogLevel.ERROR) { "lazy" }

        assertEquals(listOf("INFO i", "ERROR e", "ERROR lazy"), logger.lines)
    }

}
