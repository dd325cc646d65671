/*
 * Plain holder for one sub-merchant row as read back from storage.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

data class SubMerchantQuery(
    val id: Long,
    val registeredIdentifier: String,
    val parentStoneCode: String,
    val taxIdentificationNumber: String,
    val mcc: String,
    val address: Address
)
