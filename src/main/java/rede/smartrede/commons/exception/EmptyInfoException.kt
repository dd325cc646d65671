package rede.smartrede.commons.exception

/**
 * Thrown when information the SDK asked the terminal for could not be had.
 */
class EmptyInfoException(message: String) : Exception(message)
