/*
 * Gathers the data from one payment card read into a single immutable value, with text fields,
 * typed entry, transaction and voucher modes, and a numeric brand id beside its brand name.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * Represents every relevant data about a card read.
 */
data class Card(
        val pan: String,
        val aid: String,
        val cvm: String,
        val cardholderName: String,
        val cardholderNameExtended: String,
        val transactionType: TransactionType,
        val voucherType: VoucherType,
        val appLabel: String,
        val brandId: Int,
        val brandName: String,
        val accountBalance: String,
        val entryMode: EntryMode,
        val cardHolder: CardHolder,
        val serviceCode: String
) {
    enum class EntryMode {
        UNKNOWN, ICC, MAG, PICC, PICC_MAG, QR_CODE
    }
}
