/*
 * Unchecked exception that records which ValidationError rule failed. Its message is either that
 * rule's own message or a caller-built message with details.
 */
package rede.smartrede.sdk;

import androidx.annotation.NonNull;

public class RedePaymentValidationError extends RuntimeException {

  private final ValidationError validationError;

  public RedePaymentValidationError(@NonNull ValidationError validationError) {
    super(validationError.getMessage());
    this.validationError = validationError;
  }

  public RedePaymentValidationError(@NonNull ValidationError validationError, @NonNull String message) {
    super(message);
    this.validationError = validationError;
  }

  public ValidationError getValidationError() {
    return validationError;
  }
}
