/*
 * Lists the ways a cardholder can be authenticated for a payment.
 */
package stone.providers.model.auth.payment

enum class AuthenticationMethodEnum {
    BYPASS,
    OFFLINE_PIN,
    ONLINE_PIN,
    PAPER_SIGNATURE,
    SIGNATURE_CAPTURE
}
