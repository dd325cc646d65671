/*
 * Lists the two receipt kinds, MERCHANT and CLIENT, that ReceiptData.receiptType can take.
 */
package br.com.calnolio.sdk.android.owl.domain.model

enum class ReceiptType {
    MERCHANT,
    CLIENT,
}
