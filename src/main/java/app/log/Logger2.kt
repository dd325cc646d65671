/*
 * Filters messages against a mutable minimum level and passes those that clear it to the
 * subclass's write. A message clears the filter when its level is at or above the configured one,
 * so a logger set to NONE blocks DEBUG, INFO and ERROR.
 */
package app.log

abstract class Logger2(@JvmField var level: LogLevel) {
    abstract fun write(level: LogLevel, msg: String)

    fun isEnabled(level: LogLevel): Boolean {
        return this.level <= level
    }

    fun debug(msg: String): Unit = log(LogLevel.DEBUG, msg)

    fun log(level: LogLevel, msg: String) {
        if (isEnabled(level)) {
            write(level, msg)
        }
    }

    fun error(msg: String): Unit = log(LogLevel.ERROR, msg)

    fun info(msg: String): Unit = log(LogLevel.INFO, msg)

    fun isLoggable(lvl: LogLevel): Boolean = level <= lvl

    /**
     * Builds the message only when the level passes, so a filtered call never runs the lambda.
     */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isLoggable(lvl)) {
            log(lvl, msg())
        }
    }

}
