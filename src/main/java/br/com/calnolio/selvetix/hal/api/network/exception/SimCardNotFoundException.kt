package br.com.calnolio.selvetix.hal.api.network.exception

/**
 * Simcard not found exception
 */
class SimCardNotFoundException(msg: String) : Exception(msg)
