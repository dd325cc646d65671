package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * A card's voucher type, stored by name in `transaction_card_voucher_type`.
 */
enum class VoucherType {
    None
}
