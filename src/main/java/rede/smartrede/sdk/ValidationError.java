/*
 * Each constant carries a fixed message that callers read through getMessage; the three limit
 * messages take their numbers from the validators' constants once, when the enum class loads.
 */
package rede.smartrede.sdk;

/**
 * The rules a payment or authentication request can break, each with its message.
 */
public enum ValidationError {
  MISSING_PAYMENT_TYPE("Payment type is missing"),
  PAYMENT_AMOUNT_NOT_POSITIVE("Payment amount must be positive"),
  /**
   * The message shows the limit as PaymentValidator defines it, joined as text to the fixed words.
   */
  PAYMENT_AMOUNT_TOO_BIG("Payment amount is above " + PaymentValidator.MAX_TRANSACTION_VALUE),
  INSTALLMENTS_NUMBER_INVALID("Number of installments is not valid for the payment type"),
  INSTALLMENTS_NUMBER_TOO_BIG("Number of installments is above " + PaymentValidator.MAX_INSTALLMENTS_NUMBER),
  PACKAGE_NAME_INVALID("Calling application is not allowed to authenticate"),
  MISSING_AUTHENTICATION_TYPE("Authentication type is missing"),
  AUTHENTICATION_AMOUNT_NOT_POSITIVE("Authentication amount must be positive"),
  AUTHENTICATION_AMOUNT_TOO_BIG("Authentication amount is above " + AuthenticationValidator.MAX_TRANSACTION_VALUE);

  private final String message;

  ValidationError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
