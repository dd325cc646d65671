/*
 * Wraps an SLF4J Logger so callers get a Logger whose standard methods forward unchanged to the
 * wrapped instance, plus two kinds of helpers. The sensitive methods write at debug level behind a
 * gate that returns true. The event helpers (logInfo, logWarning, logError, endEvent) turn an
 * event enum plus optional transaction, user, feedback and error data into a string-keyed map,
 * then write "EVENT_NAME: {map}" at info, warn or error level. Each helper runs inside
 * performsAvoidingExceptions, so an Exception thrown while building or writing the map is logged
 * through this same wrapper instead of reaching the caller.
 */
package stone.logger

import stone.application.enums.ErrorsEnum
import stone.converter.LoggerErrorListConverter
import stone.database.transaction.TransactionObject
import stone.user.UserModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker

/**
 * The wrapped logger is the only output path, so its name, configured levels and appenders decide
 * what is actually written.
 */
class StoneLogger(private val logger: Logger): Logger {

    companion object {
        @JvmStatic
        fun getLogger(name: String): StoneLogger {
            // A new StoneLogger is built on each call, around the logger LoggerFactory returns for
            // the same name.
            val logger = LoggerFactory.getLogger(name)
            return StoneLogger(logger)
        }
    }

    // Logs sensíveis estão sempre habilitados
    private fun isSensitiveEnabled(): Boolean = true
    /**
     * The name and the is*Enabled checks report the wrapped logger's values, so testing
     * isDebugEnabled tells a caller whether sensitive output, which is written at debug level,
     * will appear.
     */
    override fun getName(): String = logger.name
    override fun isTraceEnabled(): Boolean = logger.isTraceEnabled
    override fun isDebugEnabled(): Boolean = logger.isDebugEnabled
    override fun isInfoEnabled(): Boolean = logger.isInfoEnabled
    override fun isWarnEnabled(): Boolean = logger.isWarnEnabled
    override fun isErrorEnabled(): Boolean = logger.isErrorEnabled
    override fun warn(msg: String) { logger.warn(msg) }
    /**
     * The error overloads take a nullable message because handleException passes localizedMessage,
     * which a Throwable may not have.
     */
    override fun error(msg: String?) { logger.error(msg) }
    override fun trace(msg: String) { logger.trace(msg) }
    override fun info(msg: String) { logger.info(msg) }
    override fun debug(msg: String) { logger.debug(msg) }
    override fun error(format: String?, arg: Any?) { logger.error(format, arg) }
    override fun warn(format: String, arg: Any?) { logger.warn(format, arg) }
    override fun trace(format: String, arg: Any?) { logger.trace(format, arg) }
    override fun info(format: String, arg: Any?) { logger.info(format, arg) }
    override fun debug(format: String, arg: Any?) { logger.debug(format, arg) }
    override fun warn(format: String, arg1: Any?, arg2: Any?) { logger.warn(format, arg1, arg2) }
    override fun error(format: String, arg1: Any?, arg2: Any?) { logger.error(format, arg1, arg2) }
    override fun debug(format: String, arg1: Any?, arg2: Any?) { logger.debug(format, arg1, arg2) }
    override fun trace(format: String, arg1: Any?, arg2: Any?) { logger.trace(format, arg1, arg2) }
    override fun info(format: String, arg1: Any?, arg2: Any?) { logger.info(format, arg1, arg2) }
    override fun info(msg: String, t: Throwable) { logger.info(msg, t) }
    override fun error(msg: String?, t: Throwable) { logger.error(msg, t) }
    override fun trace(msg: String, t: Throwable) { logger.trace(msg, t) }
    override fun debug(msg: String, t: Throwable) { logger.debug(msg, t) }
    override fun warn(msg: String, t: Throwable) { logger.warn(msg, t) }
    /**
     * The vararg arrays are re-spread with * so SLF4J receives separate arguments; passing the
     * array itself would fill only the first placeholder with the whole array.
     */
    override fun info(format: String, vararg arguments: Any?) { logger.info(format, *arguments) }
    override fun debug(format: String, vararg arguments: Any?) { logger.debug(format, *arguments) }
    override fun error(format: String?, vararg arguments: Any?) { logger.error(format, *arguments) }
    override fun trace(format: String, vararg arguments: Any?) { logger.trace(format, *arguments) }
    override fun warn(format: String, vararg arguments: Any?) { logger.warn(format, *arguments) }


    /**
     * Markers are passed through untouched, so backend filters keyed on markers behave as they
     * would on the wrapped logger.
     */
    override fun info(marker: Marker, msg: String) { logger.info(marker, msg) }
    override fun isInfoEnabled(marker: Marker): Boolean = logger.isInfoEnabled(marker)
    override fun info(marker: Marker, format: String, arg: Any?) { logger.info(marker, format, arg) }
    override fun info(marker: Marker, format: String, arg1: Any?, arg2: Any?) { logger.info(marker, format, arg1, arg2) }
    override fun info(marker: Marker, msg: String, t: Throwable) { logger.info(marker, msg, t) }
    override fun info(marker: Marker, format: String, vararg arguments: Any?) { logger.info(marker, format, *arguments) }

    override fun trace(marker: Marker, msg: String, t: Throwable?) { logger.trace(marker, msg, t) }
    override fun trace(marker: Marker, msg: String) { logger.trace(marker, msg) }
    override fun trace(marker: Marker, format: String, arg: Any?) { logger.trace(marker, format, arg) }
    override fun isTraceEnabled(marker: Marker?): Boolean = logger.isTraceEnabled(marker)
    override fun trace(marker: Marker, format: String, vararg argArray: Any?) { logger.trace(marker, format, *argArray) }
    override fun trace(marker: Marker, format: String, arg1: Any, arg2: Any?) { logger.trace(marker, format, arg1, arg2) }

    override fun error(marker: Marker, msg: String, t: Throwable) { logger.error(marker, msg, t) }
    override fun error(marker: Marker, msg: String) { logger.error(marker, msg) }
    override fun error(marker: Marker, format: String, arg: Any?) { logger.error(marker, format, arg) }
    override fun isErrorEnabled(marker: Marker?): Boolean = logger.isErrorEnabled(marker)
    override fun error(marker: Marker, format: String, vararg arguments: Any?) { logger.error(marker, format, *arguments) }
    override fun error(marker: Marker, format: String, arg1: Any?, arg2: Any?) { logger.error(marker, format, arg1, arg2) }

    override fun warn(marker: Marker, msg: String, t: Throwable) { logger.warn(marker, msg, t) }
    override fun warn(marker: Marker, msg: String) { logger.warn(marker, msg) }
    override fun isWarnEnabled(marker: Marker): Boolean = logger.isWarnEnabled(marker)
    override fun warn(marker: Marker, format: String, arg: Any?) { logger.warn(marker, format, arg) }
    override fun warn(marker: Marker, format: String, vararg arguments: Any?) { logger.warn(marker, format, *arguments) }
    override fun warn(marker: Marker, format: String, arg1: Any?, arg2: Any?) { logger.warn(marker, format, arg1, arg2) }

    override fun debug(marker: Marker, msg: String, t: Throwable) { logger.debug(marker, msg, t) }
    override fun isDebugEnabled(marker: Marker?): Boolean = logger.isDebugEnabled(marker)
    override fun debug(marker: Marker, format: String, arg: Any?) { logger.debug(marker, format, arg) }
    override fun debug(marker: Marker, format: String, arg1: Any?, arg2: Any?) { logger.debug(marker, format, arg1, arg2) }
    override fun debug(marker: Marker, format: String, vararg arguments: Any?) { logger.debug(marker, format, *arguments) }
    override fun debug(marker: Marker, msg: String) { logger.debug(marker, msg) }

    /**
     * Sensitive output goes to debug, so it is still dropped whenever the wrapped logger's debug
     * level is off.
     */
    fun sensitive(msg: String) {
        if (isSensitiveEnabled()) logger.debug(msg)
    }

    fun sensitive(format: String, vararg arguments: Any?) {
        if (isSensitiveEnabled()) logger.debug(format, *arguments)
    }

    fun sensitive(format: String, arg: Any?) {
        if (isSensitiveEnabled()) logger.debug(format, arg)
    }

    fun sensitive(format: String, arg1: Any?, arg2: Any?) {
        if (isSensitiveEnabled()) logger.debug(format, arg1, arg2)
    }

    /**
     * Writes a one-entry map, e.g. event X with true prints "X: {IS_POS_ANDROID=true}".
     */
    fun logInfo(event: LoggerEventEnum, isSelveTix: Boolean) {
        performsAvoidingExceptions(this) {
            val logMap = mapOf("IS_POS_ANDROID" to isSelveTix)
            logger.info("{}: {}", event.name, logMap)
        }
    }

    /**
     * A null stoneCode becomes an empty string, so the key is still written: "X: {STONE_CODE=}".
     */
    fun logInfo(event: LoggerEventEnum, stoneCode: String?) {
        performsAvoidingExceptions(this) {
            val logMap = mapOf("STONE_CODE" to (stoneCode ?: ""))
            logger.info("{}: {}", event.name, logMap)
        }
    }

    /**
     * Both a null user and a null stoneCode on the user give the empty STONE_CODE value.
     */
    fun logInfo(event: LoggerEventEnum, userModel: UserModel?) {
        performsAvoidingExceptions(this) {
            val logMap = mapOf("STONE_CODE" to (userModel?.stoneCode ?: ""))
            logger.info("{}: {}", event.name, logMap)
        }
    }

    /**
     * Full-context variant: all supplied data is flattened by buildAdditionalInfo before writing
     * at info level.
     */
    fun logInfo(event: LoggerEventEnum,
                feedback: String?,
                transactionObject: TransactionObject?,
                errorsEnumList: List<ErrorsEnum>?,
                userModel: UserModel?,
                isSelveTix: Boolean) {
        performsAvoidingExceptions(this) {
            val logMap = buildAdditionalInfo(transactionObject, feedback, errorsEnumList, userModel, isSelveTix)
            logger.info("{}: {}", event.name, logMap)
        }
    }

    /**
     * Adiciona o indicador timed ao LogInfo
     */
    fun logInfo(event: LoggerEventEnum,
                feedback: String?,
                transactionObject: TransactionObject?,
                errorsEnumList: List<ErrorsEnum>?,
                userModel: UserModel?,
                isSelveTix: Boolean,
                timed: Boolean) {
        // The timed flag fills a third placeholder, e.g. "X: {...}, time= true".
        performsAvoidingExceptions(this) {
            val logMap = buildAdditionalInfo(transactionObject, feedback, errorsEnumList, userModel, isSelveTix)
            logger.info("{}: {}, time= {}", event.name, logMap, timed)
        }
    }


    /**
     * Passes null feedback to buildAdditionalInfo, so warnings never carry a FEEDBACK key.
     */
    fun logWarning(event: LoggerEventEnum,
                   transactionObject: TransactionObject?,
                   errorsEnumList: List<ErrorsEnum>?,
                   userModel: UserModel?,
                   isSelveTix: Boolean) {
        performsAvoidingExceptions(this) {
            val logMap = buildAdditionalInfo(transactionObject, null, errorsEnumList, userModel, isSelveTix)
            logger.warn("{}: {}", event.name, logMap)
        }
    }

    /**
     * The message is built by string interpolation rather than placeholders, leaving the exception
     * as the only extra argument so SLF4J prints it as a stack trace.
     */
    fun logError(event: LoggerEventEnum,
                 errorInfoEvent: LoggerEventEnum,
                 transactionObject: TransactionObject?,
                 error: Exception,
                 errorsEnumList: List<ErrorsEnum>?,
                 userModel: UserModel?,
                 isSelveTix: Boolean) {
        performsAvoidingExceptions(this) {
            val logMap = buildAdditionalInfo(transactionObject, null, errorsEnumList, userModel, isSelveTix)
            logger.error("${event.name}: $logMap", error)
        }
    }

    /**
     * A stone code list is joined with underscores, e.g. ["12","34"] gives STONE_CODE=12_34; a
     * null list leaves the key out. Converter entries are added afterwards, so a duplicate key
     * would replace the earlier value.
     */
    fun logError(event: LoggerEventEnum,
                 errorInfoEvent: LoggerEventEnum,
                 error: Throwable,
                 errorsEnumList: List<ErrorsEnum>?,
                 stoneCode: List<String>?) {
        performsAvoidingExceptions(this) {
            val logMap = mutableMapOf<String, String>()
            stoneCode?.let { it -> logMap["STONE_CODE"] = it.joinToString(separator = "_") }
            errorsEnumList?.let { it -> logMap.putAll(LoggerErrorListConverter.from(it)) }
            logger.error("${event.name}: $logMap", error)
        }
    }

    /**
     * The error list is non-null here, so the converter runs unconditionally, and STONE_CODE is
     * always written, empty when the user or its code is missing.
     */
    fun logError(event: LoggerEventEnum,
                 errorInfoEvent: LoggerEventEnum,
                 error: Throwable,
                 errorsEnumList: List<ErrorsEnum>,
                 userModel: UserModel?) {
        performsAvoidingExceptions(this) {
            val logMap = mutableMapOf<String,String>()
            logMap["STONE_CODE"] = userModel?.stoneCode ?: ""
            logMap.putAll(LoggerErrorListConverter.from(errorsEnumList))
            logger.error("${event.name}: $logMap", error)
        }
    }

    /**
     * The transaction is required, so AID and PIN_PAD_USED always appear; the message is prefixed
     * with "endEvent = ".
     */
    fun endEvent(event: LoggerEventEnum,
                 feedback: String?,
                 transactionObject: TransactionObject,
                 errorsEnumList: List<ErrorsEnum>?,
                 userModel: UserModel?,
                 isSelveTix: Boolean) {
        performsAvoidingExceptions(this) {
            val logMap = buildAdditionalInfo(transactionObject, feedback, errorsEnumList, userModel, isSelveTix)
            logger.info("endEvent = {}: {} ", event.name, logMap)
        }
    }

    /**
     * Builds a HashMap, so the printed key order follows hashing, not insertion order.
     * IS_POS_ANDROID is always set; AID and PIN_PAD_USED are set, as empty strings when null, only
     * if a transaction is given; ENTRY_MODE and TRANSACTION_STATUS use enum names and appear only
     * when set. Unlike the single-user logInfo overload, STONE_CODE is omitted rather than empty
     * when unknown. Example: no transaction, feedback "ok", isSelveTix false gives
     * {IS_POS_ANDROID=false, FEEDBACK=ok} plus any error entries.
     */
    private fun buildAdditionalInfo(transactionObject: TransactionObject?,
                                    feedback: String?,
                                    errorsEnumList: List<ErrorsEnum>?,
                                    userModel: UserModel?,
                                    isSelveTix: Boolean): Map<String, String> {
        val logMap = hashMapOf<String, String>()

        logMap["IS_POS_ANDROID"] = isSelveTix.toString()

        if (transactionObject != null) {

            logMap["AID"] = transactionObject.aid ?: ""
            logMap["PIN_PAD_USED"] = transactionObject.pinpadUsed ?: ""

            if (transactionObject.entryMode != null) {
                // The property is read again after the null check, and !! asserts it is still
                // non-null at that second read.
                logMap["ENTRY_MODE"] = transactionObject.entryMode!!.name
            }

            if (transactionObject.transactionStatus != null) {
                logMap["TRANSACTION_STATUS"] = transactionObject.transactionStatus!!.name
            }
        }

        if (feedback != null) {
            logMap["FEEDBACK"] = feedback
        }

        if (userModel != null) {
            val stoneCode = userModel.stoneCode
            if (stoneCode != null) {
                logMap["STONE_CODE"] = stoneCode
            }
        }

        if (errorsEnumList != null) {
            // Error entries are merged last, so any key they share with the entries above wins.
            logMap.putAll(LoggerErrorListConverter.from(errorsEnumList))
        }

        return logMap
    }

    /**
     * Callers pass this, so a failure is reported through the wrapper's error(msg, t) and then the
     * wrapped logger. Only Exception is caught; an Error, or anything thrown by handleException
     * itself, still propagates.
     */
    private fun performsAvoidingExceptions(logger: Logger, function: () -> Unit) {
        try {
            function()
        } catch (e: Exception) {
            handleException(logger, e)
        }
    }

    private fun handleException(logger: Logger, e: Throwable) {
        // The Throwable is passed as the last argument, so its stack trace is logged even when
        // localizedMessage is null.
        logger.error(e.localizedMessage, e)
    }
}
