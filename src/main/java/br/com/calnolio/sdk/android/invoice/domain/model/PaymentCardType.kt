package br.com.calnolio.sdk.android.invoice.domain.model

/**
 * Possible card types:
 *
 * CREDIT, DEBIT, VOUCHER
 */
enum class PaymentCardType(val nameValue: String) {
    /**
     * nameValue, not the enum name, is what is sent as cardProduct.
     */
    CREDIT("credit"), DEBIT("debit"), VOUCHER("voucher")
}
