/*
 * Maps a one-character final status to an enum value and folds it, with the online result and a
 * raw result string, into one integer result code.
 */
package br.com.calnolio.payment.domain.transaction

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import java.util.NoSuchElementException

enum class TransactionFinalStatusEnum(val status: Char) {
    APPROVED('0'),
    DENIED_BY_CARD('1'),
    DENIED_BY_HOST('2');

    companion object {
        /**
         * Only the first character of output is matched; a character with no entry throws
         * NoSuchElementException.
         */
        fun deserialize(output: String): TransactionFinalStatusEnum =
            values().find { it.status == output.first() } ?: throw NoSuchElementException()

        fun toResultCode(
            status: TransactionFinalStatusEnum?,
            onlineResultEnum: PaymentOnlineResult.OnlineResultEnum?,
            result: String?
        ): Int {
            // A FAILED online result wins over any status; 0 needs both APPROVED status and
            // APPROVED online result, so APPROVED status with another online result falls through
            // to null.
            var errorCode: Int? = if (onlineResultEnum == PaymentOnlineResult.OnlineResultEnum.FAILED) {
                -8
            } else if (
                status == APPROVED &&
                onlineResultEnum == PaymentOnlineResult.OnlineResultEnum.APPROVED
            ) {
                0
            } else if (status == DENIED_BY_HOST) {
                -6
            } else if (status == DENIED_BY_CARD) {
                -7
            } else {
                null
            }
            // Only when no case matched is result parsed, e.g. "5" gives 5; unparseable text stays
            // null, and null ends as -6.
            if (errorCode == null && result != null) {
                errorCode = try {
                    result.toInt()
                } catch (e: Exception) {
                    null
                }
            }
            return errorCode ?: -6
        }
    }
}
