/*
 * Shared constant FAILURE, equal to -1 as a Long.
 */
package br.com.calnolio.selvetix.datacontainer.api

object Constants{

    const val FAILURE = -1L
}
