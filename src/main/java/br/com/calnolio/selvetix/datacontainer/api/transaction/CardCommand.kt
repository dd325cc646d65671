/*
 * Holds the card and transaction attributes as one immutable value; all fourteen properties are
 * required and non-null, so data-class equality and copy() cover each one.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

data class CardCommand(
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
    val entryMode: Card.EntryMode,
    val cardHolder: CardHolder,
    val serviceCode: String
)
