/*
 * Reads authorizations by transaction id or ATK, and saves them with or without a card balance.
 */
package br.com.calnolio.selvetix.datacontainer.api.authorization

interface AuthorizationApi {
    fun getAuthorization(transactionId: Long): Authorization
    fun getAuthorization(atk: String): Authorization
    fun saveAuthorization(authorization: Authorization): Long
    fun saveVoucherAuthorization(authorization: Authorization, cardBalance: String): Long
}
