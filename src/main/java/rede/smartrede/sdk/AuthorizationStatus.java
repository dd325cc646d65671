package rede.smartrede.sdk;

/**
 * Outcome of an authentication as reported by the payment app.
 */
public enum AuthorizationStatus {
  AUTHORIZED,
  DECLINED
}
