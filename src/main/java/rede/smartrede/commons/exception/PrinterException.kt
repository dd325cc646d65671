/*
 * Exception for printer failures, with a message and an optional cause.
 */
package rede.smartrede.commons.exception

class PrinterException(message: String, throwable: Throwable? = null) :
  Exception(message, throwable)
