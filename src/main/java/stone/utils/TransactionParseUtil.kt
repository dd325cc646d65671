/*
 * Maps a response code and reason to a transaction status and a two-character action code.
 * Declines are refined by the reason code.
 */
package stone.utils

import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ResponseCodeEnum

object TransactionParseUtil {
     /**
      * Reason codes compared verbatim against responseReason.
      */
     const val CONTACT_ISSUER = "1007"
     const val TIMEOUT_ISSUER = "9111"

    @JvmStatic
    fun getTransactionStatusAndCommandActionCode(
        responseCodeEnum: ResponseCodeEnum,
        responseReason: String
    ): Pair<TransactionStatusEnum, String> =
        when (responseCodeEnum) {
            // For example, Declined with reason "9111" gives (DECLINED, "Z3"), and "1007" gives
            // "01". Any other reason gives "05".
            ResponseCodeEnum.Declined ->
                if (responseReason == CONTACT_ISSUER)
                    Pair(TransactionStatusEnum.DECLINED, "01")
                else if (responseReason == TIMEOUT_ISSUER)
                    Pair(TransactionStatusEnum.DECLINED, "Z3")
                else
                    Pair(TransactionStatusEnum.DECLINED, "05")
            ResponseCodeEnum.Approved ->
                Pair(TransactionStatusEnum.APPROVED, "00")
            ResponseCodeEnum.TechnicalError ->
                Pair(TransactionStatusEnum.TECHNICAL_ERROR, "05")
            else ->
                Pair(TransactionStatusEnum.UNKNOWN, "")
        }
}
