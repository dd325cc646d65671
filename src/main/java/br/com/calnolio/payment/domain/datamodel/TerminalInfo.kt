package br.com.calnolio.payment.domain.datamodel

/**
 * Terminal data handed to the payment API; no device reads any of it yet.
 */
class TerminalInfo
