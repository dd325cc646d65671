/*
 * Access point settings and login, as NetworkApi.configureApn takes them.
 */
package br.com.calnolio.payment.domain.datamodel

data class ApnInfo(
    val carrierName: String,
    val apn: String,
    val user: String,
    val password: String
)
