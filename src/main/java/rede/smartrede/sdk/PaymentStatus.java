package rede.smartrede.sdk;

/**
 * Outcome of a payment as reported by the payment app.
 */
public enum PaymentStatus {
  AUTHORIZED,
  DECLINED,
  FAILED
}
