/*
 * Turns a status string into an enum value by its first character.
 */
package br.com.calnolio.payment.domain.transaction

import java.util.NoSuchElementException

enum class TransactionStatusEnum(val status: Char) {
    APPROVED('0'),
    DENIED('1'),
    ONLINE('2');

    companion object {
        fun deserialize(output: String?): TransactionStatusEnum {
            // A null output is read as ONLINE rather than an error; an unknown first character
            // throws.
            return if (output == null) {
                ONLINE
            } else {
                values().find { it.status == output.first() } ?: throw NoSuchElementException()
            }
        }
    }
}
