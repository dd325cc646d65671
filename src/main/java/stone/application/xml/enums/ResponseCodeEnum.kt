package stone.application.xml.enums

/**
 * The acquirer's answer to a request.
 */
enum class ResponseCodeEnum {
    Default,
    Approved,
    Declined,
    TechnicalError
}
