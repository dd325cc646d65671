/*
 * Turns a payment type, an amount and an optional installment count into a collect-payment intent.
 * build copies these values into a new Payment, runs PaymentValidator on it, and attaches the
 * Payment to the intent that getIntent creates.
 */
package rede.smartrede.sdk;

import android.content.Intent;

import androidx.annotation.IntRange;
import androidx.annotation.VisibleForTesting;

public class PaymentIntentBuilder extends IntentBuilder {
  private final FlexTipoPagamento paymentType;
  private final long amount;

  /**
   * Stays 0 unless setInstallments is called; Payment.setInstallments then stores that 0 as 1.
   */
  private int installments;

  public PaymentIntentBuilder(String applicationId, String applicationVersion, FlexTipoPagamento paymentType,
                              long amount) {
    super(applicationId, applicationVersion);

    this.paymentType = paymentType;
    this.amount = amount;
  }

  /**
   * @param installments The number of payment installments. Should range from 1 to 99.
   * @return This builder, for chaining.
   */
  public PaymentIntentBuilder setInstallments(@IntRange(from = 1, to = 99) int installments) {
    // The range annotation is only a lint hint and is not enforced here. Out-of-range values are
    // rejected later, in build, by PaymentValidator.
    this.installments = installments;
    return this;
  }

  /**
   * Throws the unchecked RedePaymentValidationError before any intent exists when validation
   * fails. For example, CREDITO_PARCELADO with no setInstallments call fails, because the count
   * becomes 1.
   */
  public Intent build() {
    final Payment payment = new Payment();
    payment.setAmount(amount);
    payment.setPaymentType(paymentType);
    payment.setInstallments(installments);

    PaymentValidator.validatePayment(payment);

    return putExtraAndReturn(payment);
  }

  @VisibleForTesting
  public Intent putExtraAndReturn(Payment payment) {
    return getIntent(Intents.ACTION_COLLECT_PAYMENT).putExtra(Intents.INTENT_EXTRAS_PAYMENT, payment);
  }
}
