package stone.application.xml.enums

/**
 * The card account a message names.
 */
enum class AccountTypeEnum {
    Checking,
    CreditCard
}
