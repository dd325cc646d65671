package rede.smartrede.sdk

import kotlin.jvm.JvmStatic

/**
 * Validates an authentication transaction.
 */
object AuthenticationValidator {

    private const val VALID_PACKAGE_BANK = "com.itau.plataforma360i"

    private const val VALID_PACKAGE_APP = "br.com.userede.tokcompra.l400"

    private const val VALID_PACKAGE_BANK_MODULE = "br.com.itau.pf.parceiro360"

    private const val ZEROED_AMOUNT = 0

    const val MAX_TRANSACTION_VALUE = 999_999_999


    /**
     * Validates the fields of a request of the transaction to authenticate.
     *
     * @param transaction The request for the transaction.
     * @param packageName Package name of the app that called.
     * @throws RedeAuthenticationValidationException Case any of the fields are invalid.
     */
    @JvmStatic
    fun validateTransaction(transaction: AuthenticationRequest, packageName: String?) {
        with(transaction) {
            when {
                packageName != VALID_PACKAGE_BANK && packageName != VALID_PACKAGE_APP && packageName != VALID_PACKAGE_BANK_MODULE -> {
                    throw RedeAuthenticationValidationException(
                        ValidationError.PACKAGE_NAME_INVALID
                    )
                }
                authenticationType == null -> {
                    throw RedeAuthenticationValidationException(
                        ValidationError.MISSING_AUTHENTICATION_TYPE
                    )
                }
                amount <= ZEROED_AMOUNT && authenticationType.isPinAndValue() -> {
                    throw getException(ValidationError.AUTHENTICATION_AMOUNT_NOT_POSITIVE, amount)
                }
                amount > MAX_TRANSACTION_VALUE -> {
                    throw getException(ValidationError.AUTHENTICATION_AMOUNT_TOO_BIG, amount)
                }
            }
        }
    }

    private fun getException(error: ValidationError, argument: Any) =
        RedeAuthenticationValidationException(error, "${error.message}: $argument")
}
