package stone.application.xml.enums

/**
 * What a message asks of the acquirer.
 */
enum class MessageFunctionCodeEnum {
    AuthorisationRequest,
    CompletionAdvice,
    CancellationRequest
}
