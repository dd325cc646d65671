/*
 * Seven constants with no fields; their declaration order fixes each ordinal.
 */
package stone.logger

enum class LoggerEventParamsEnum {
    IS_POS_ANDROID,
    AID,
    PIN_PAD_USED,
    ENTRY_MODE,
    TRANSACTION_STATUS,
    FEEDBACK,
    STONE_CODE,
}
