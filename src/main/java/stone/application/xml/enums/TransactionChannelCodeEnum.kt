package stone.application.xml.enums

/**
 * The channel a transaction came through.
 */
enum class TransactionChannelCodeEnum {
    MobilePOS
}
