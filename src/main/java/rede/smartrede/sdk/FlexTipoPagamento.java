package rede.smartrede.sdk;

/**
 * The kinds of payment the terminal's payment app collects.
 */
public enum FlexTipoPagamento {
  CREDITO_A_VISTA,
  CREDITO_PARCELADO,
  CREDITO_PARCELADO_EMISSOR,
  DEBITO,
  VOUCHER,
  PIX
}
