/*
 * Fixes the starting level at NONE and discards everything that reaches write.
 */
package app.log

class NoOpLogger : Logger2(LogLevel.NONE) {
    override fun write(level: LogLevel, msg: String) {
        //do nothing
    }
}
