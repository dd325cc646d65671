/*
 * Contract for objects that can turn themselves into a string.
 */
package br.com.calnolio.payment.domain.interfaces.bc

interface BcSerializable {

    fun bcSerialize(): String
}
