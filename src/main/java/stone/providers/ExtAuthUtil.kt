/*
 * Extension functions that map authorization results and status values onto the SDK's payment and
 * response enums. Any value not matched explicitly falls into a catch-all result.
 */
package stone.providers

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.AuthTransactionStatus
import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ResponseCodeEnum

fun TransactionStatusEnum.toOnlineResultEnum(): PaymentOnlineResult.OnlineResultEnum =
    when (this) {
        TransactionStatusEnum.APPROVED -> PaymentOnlineResult.OnlineResultEnum.APPROVED
        // DECLINED maps to DENIED; every other status except APPROVED maps to FAILED.
        TransactionStatusEnum.DECLINED -> PaymentOnlineResult.OnlineResultEnum.DENIED
        else -> PaymentOnlineResult.OnlineResultEnum.FAILED
    }

/**
 * The literal "N/A" becomes null; null and every other code pass through unchanged.
 */
fun String?.toPaymentOnlineResultAuthCode(): String? =
    if (this == "N/A") null else this

fun AuthTransactionStatus.toResponseCodeEnum(): ResponseCodeEnum =
    when (this) {
        AuthTransactionStatus.APPROVED -> ResponseCodeEnum.Approved
        AuthTransactionStatus.DECLINED -> ResponseCodeEnum.Declined
        // Any other status maps to Default.
        AuthTransactionStatus.TECHNICAL_ERROR -> ResponseCodeEnum.TechnicalError
        else -> ResponseCodeEnum.Default
    }
