package stone.application.xml.enums

/**
 * How the cardholder was verified.
 */
enum class AuthenticationMethodCodeEnum {
    UnknownMethod,
    Bypass,
    PaperSignature,
    ManualVerification,
    OfflinePIN,
    OnLinePIN
}
