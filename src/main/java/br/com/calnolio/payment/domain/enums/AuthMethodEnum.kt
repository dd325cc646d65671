package br.com.calnolio.payment.domain.enums

/**
 * How the cardholder was verified.
 */
enum class AuthMethodEnum {
    NONE,
    BYPASS,
    SIGNATURE,
    ON_DEVICE,
    OFFLINE,
    ONLINE
}
