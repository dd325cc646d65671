/*
 * Extension functions that write event lines through an SLF4J Logger, each with the event's name
 * and a string-to-string map of context. Most of the info, warn and endEvent helpers build that
 * map with buildAdditionalInfo from the transaction, user, feedback and error list. Every one of
 * these runs inside performsAvoidingExceptions, so a failure while logging is logged rather than
 * thrown. The sensitive overloads write debug output that is dropped in production.
 */
@file:JvmName("ExtStoneLogger")

package stone.utils.extensions

import org.slf4j.Logger
import stone.application.enums.ErrorsEnum
import stone.converter.LoggerErrorListConverter
import stone.database.transaction.TransactionObject
import stone.environment.Environment
import stone.logger.LoggerEventEnum
import stone.user.UserModel
import stone.utils.Stone

private fun Logger.handleException(e: Throwable) {
    error(e.localizedMessage, e)
}

/**
 * IS_POS_ANDROID is always present; the other keys appear only when their source is non-null. With
 * isSelveTix = true and every other argument null, the map is {IS_POS_ANDROID=true}.
 */
private fun buildAdditionalInfo(
    transactionObject: TransactionObject?,
    feedback: String?,
    errorsEnumList: List<ErrorsEnum>?,
    userModel: UserModel?,
    isSelveTix: Boolean
) =
    hashMapOf<String, String>().apply {
        this["IS_POS_ANDROID"] = isSelveTix.toString()
        transactionObject?.run {
            // Once a transaction is given, AID and PIN_PAD_USED are always present, as empty
            // strings when null. ENTRY_MODE and TRANSACTION_STATUS are left out when null and hold
            // the enum's name otherwise.
            this@apply["AID"] = aid ?: ""
            this@apply["PIN_PAD_USED"] = pinpadUsed ?: ""
            entryMode?.let {
                this@apply["ENTRY_MODE"] = it.name
            }
            transactionStatus?.let {
                this@apply["TRANSACTION_STATUS"] = it.name
            }
        }
        feedback?.let {
            this@apply["FEEDBACK"] = it
        }
        userModel?.stoneCode?.let {
            this@apply["STONE_CODE"] = it
        }
        // Added last, so any key from the converter that matches one set above replaces the
        // earlier value.
        errorsEnumList?.let {
            putAll(LoggerErrorListConverter.from(it))
        }
    }

/**
 * Only Exception subtypes are caught and passed to handleException; an Error still reaches the
 * caller.
 */
private fun Logger.performsAvoidingExceptions(function: () -> Unit) {
    try {
        function()
    } catch (e: Exception) {
        handleException(e)
    }
}

fun Logger.logInfo(
    event: LoggerEventEnum,
    stoneCode: String?
) {
    performsAvoidingExceptions {
        info(
            "{}: {}", event.name, mapOf(
                "STONE_CODE" to (stoneCode ?: "")
            )
        )
    }
}

fun Logger.logInfo(event: LoggerEventEnum, userModel: UserModel?) {
    performsAvoidingExceptions {
        info("{}, {}", event.name, mapOf("STONE_CODE" to (userModel?.stoneCode ?: "")))
    }
}

fun Logger.logInfo(
    event: LoggerEventEnum,
    feedback: String?,
    transactionObject: TransactionObject?,
    errorsEnumList: List<ErrorsEnum>?,
    userModel: UserModel?,
    isSelveTix: Boolean
) {
    performsAvoidingExceptions {
        info(
            "{}: {}", event.name,
            buildAdditionalInfo(transactionObject, feedback, errorsEnumList, userModel, isSelveTix)
        )
    }
}

/**
 * Builds the same map as the overload above and appends timed as a third placeholder, e.g. "EVENT:
 * {IS_POS_ANDROID=true}, time= false".
 */
fun Logger.logInfo(
    event: LoggerEventEnum,
    feedback: String?,
    transactionObject: TransactionObject?,
    errorsEnumList: List<ErrorsEnum>?,
    userModel: UserModel?,
    isSelveTix: Boolean,
    timed: Boolean
) {
    performsAvoidingExceptions {
        info(
            "{}: {}, time= {}", event.name,
            buildAdditionalInfo(transactionObject, feedback, errorsEnumList, userModel, isSelveTix), timed
        )
    }
}

fun Logger.logWarning(
    event: LoggerEventEnum,
    transactionObject: TransactionObject?,
    errorsEnumList: List<ErrorsEnum>?,
    userModel: UserModel?,
    isSelveTix: Boolean
) {
    performsAvoidingExceptions {
        warn(
            "{}: {}", event.name,
            buildAdditionalInfo(transactionObject, null, errorsEnumList, userModel, isSelveTix)
        )
    }
}

/**
 * The message is built by concatenation, so the map appears as its toString. The exception is
 * passed separately so its stack trace is logged.
 */
fun Logger.logError(
    event: LoggerEventEnum,
    errorInfoEvent: LoggerEventEnum,
    transactionObject: TransactionObject?,
    error: Exception,
    errorsEnumList: List<ErrorsEnum>?,
    userModel: UserModel?,
    isSelveTix: Boolean
) {
    performsAvoidingExceptions {
        error(
            event.name + ": " +
                    buildAdditionalInfo(transactionObject, null, errorsEnumList, userModel, isSelveTix),
            error
        )
    }
}

fun Logger.logError(
    event: LoggerEventEnum,
    errorInfoEvent: LoggerEventEnum,
    error: Throwable,
    errorsEnumList: List<ErrorsEnum>?,
    stoneCode: List<String>?
) = performsAvoidingExceptions {
    val data: MutableMap<String, String> = mutableMapOf()
    // A null list leaves STONE_CODE out; otherwise the codes are joined with underscores, e.g.
    // ["111", "222"] gives "111_222".
    stoneCode?.let { data["STONE_CODE"] = it.joinToString("_") }
    errorsEnumList?.let { data.putAll(LoggerErrorListConverter.from(it)) }
    error("${event.name}: $data", error)
}

fun Logger.logError(
    event: LoggerEventEnum,
    errorInfoEvent: LoggerEventEnum,
    error: Throwable,
    errorsEnumList: List<ErrorsEnum>,
    userModel: UserModel?
) = performsAvoidingExceptions {
    val data: MutableMap<String, String> = mutableMapOf()
    // Unlike the overload above, STONE_CODE is always set, as an empty string when the user or its
    // stone code is null.
    data["STONE_CODE"] = userModel?.stoneCode ?: ""
    data.putAll(LoggerErrorListConverter.from(errorsEnumList))
    error("${event.name}: $data", error)
}

fun Logger.endEvent(
    event: LoggerEventEnum,
    feedback: String?,
    transactionObject: TransactionObject,
    errorsEnumList: List<ErrorsEnum>?,
    userModel: UserModel?,
    isSelveTix: Boolean
) {
    performsAvoidingExceptions{
        val additionalInfo =
            buildAdditionalInfo(transactionObject, feedback, errorsEnumList, userModel, isSelveTix)

        // Prefixed with "endEvent = ". Because the transaction is required here, AID and
        // PIN_PAD_USED are always in the map.
        info("endEvent = {}: {} ", event.name, additionalInfo)

    }
}

// Logs at debug level only outside the production environment.
fun Logger.sensitive(msg: String) {
    // Stone.environment is read on every call, so the check follows the current environment. The
    // overloads below apply the same check and forward their arguments to the matching debug call.
    if (Stone.environment != Environment.PRODUCTION) {
        debug(msg)
    }
}

fun Logger.sensitive(format: String, arg: Any?) {
    if (Stone.environment != Environment.PRODUCTION) {
        debug(format, arg)
    }
}

fun Logger.sensitive(format: String, arg0: Any?, arg1: Any?) {
    if (Stone.environment != Environment.PRODUCTION) {
        debug(format, arg0, arg1)
    }
}

fun Logger.sensitive(format: String, vararg arguments: Any?) {
    if (Stone.environment != Environment.PRODUCTION) {
        debug(format, *arguments)
    }
}
