/*
 * Gives an SLF4J logger named for the reified type T.
 */
package br.com.calnolio.payment.domain.utils

import org.slf4j.Logger
import org.slf4j.LoggerFactory

inline fun <reified T : Any> getLogger(): Logger = LoggerFactory.getLogger(T::class.java)
