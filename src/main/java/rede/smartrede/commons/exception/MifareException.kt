package rede.smartrede.commons.exception

/**
 * Errors a Mifare operation reports, by the reader's return code.
 */
enum class MifareException(val code: Int, val message: String) {
    OPERATION_FAILED(-1, "Mifare operation failed or reader not available"),
    TIMEOUT(-60, "Card detection timed out"),
    CARD_ERROR(-61, "Card rejected or not a Mifare card"),
    AUTHENTICATION_ERROR(-63, "Card authentication failed"),
    READER_AUTHENTICATION_ERROR(65334, "Sector not authenticated with its key"),
    READER_NACK(65336, "Card refused the command"),
    UNKNOWN(Int.MIN_VALUE, "Unknown Mifare error");

    companion object {
        /**
         * A code with no entry of its own is reported as [UNKNOWN].
         */
        fun fromCode(code: Int): MifareException = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
