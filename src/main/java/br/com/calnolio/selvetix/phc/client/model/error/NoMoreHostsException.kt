package br.com.calnolio.selvetix.phc.client.model.error

/**
 * Thrown when a service's host list has no host left to try.
 */
class NoMoreHostsException : RuntimeException("No more hosts")
