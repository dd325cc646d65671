/*
 * Ranks log severities by declaration order, so comparisons put NONE above ERROR.
 */
package app.log

enum class LogLevel { DEBUG, INFO, ERROR, NONE }
