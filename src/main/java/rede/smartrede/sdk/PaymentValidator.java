/*
 * Checks a Payment and throws RedePaymentValidationError on the first rule it breaks. The rules
 * are checked in order: a type is present, the amount is above zero and at most
 * MAX_TRANSACTION_VALUE, and the installment count fits the payment type.
 */
package rede.smartrede.sdk;

import androidx.annotation.NonNull;

class PaymentValidator {

  private static final int ZEROED_AMOUNT = 0;

  private static final int MIN_INSTALLMENTS_NUMBER = 1;

  static final int MAX_INSTALLMENTS_NUMBER = 99;

  static final int MAX_TRANSACTION_VALUE = 999999999;

  /**
   * Appends the offending value to the rule's message, with ": " between them.
   */
  private static RedePaymentValidationError getException(ValidationError validationError, Object value) {
    String errorMessage = validationError.getMessage() + ": " + value;
    return new RedePaymentValidationError(validationError, errorMessage);
  }

  public static void validatePayment(@NonNull Payment payment) {
    FlexTipoPagamento paymentType = payment.getPaymentType();
    long amount = payment.getAmount();
    int installments = payment.getInstallments();

    if (paymentType == null) {
      throw new RedePaymentValidationError(ValidationError.MISSING_PAYMENT_TYPE);

    } else if (amount <= ZEROED_AMOUNT) {
      throw getException(ValidationError.PAYMENT_AMOUNT_NOT_POSITIVE, amount);

    } else if (amount > MAX_TRANSACTION_VALUE) {
      throw getException(ValidationError.PAYMENT_AMOUNT_TOO_BIG, amount);
    }

    // Reached only with a non-null type, since a null type threw above. A type not named in any
    // case passes with no installment check.
    switch (paymentType) {
      case PIX:
      case DEBITO:
      case VOUCHER:
      case CREDITO_A_VISTA:
        // Single-payment types accept only a count of 1; Payment has already turned 0 or less into
        // 1.
        if (installments > MIN_INSTALLMENTS_NUMBER) {
          throw getException(ValidationError.INSTALLMENTS_NUMBER_INVALID, paymentType + " - " + installments);
        }
        break;
      case CREDITO_PARCELADO:
      case CREDITO_PARCELADO_EMISSOR:
        // Installment types need a count from 2 to 99. A count of 1 reports the invalid error with
        // "CREDITO_PARCELADO - 1" appended, and 100 reports the too-big error with "100" appended.
        if (installments <= MIN_INSTALLMENTS_NUMBER) {
          throw getException(ValidationError.INSTALLMENTS_NUMBER_INVALID, paymentType + " - " + installments);

        } else if (installments > MAX_INSTALLMENTS_NUMBER) {
          throw getException(ValidationError.INSTALLMENTS_NUMBER_TOO_BIG, installments);
        }
        break;
    }
  }
}
