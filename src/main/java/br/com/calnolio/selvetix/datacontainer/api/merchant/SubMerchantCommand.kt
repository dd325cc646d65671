/*
 * Immutable value holder grouping a sub-merchant's parent stone code, tax and registered
 * identifiers, mcc and Address.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

data class SubMerchantCommand(
        val parentStoneCode: String,
        val taxIdentificationNumber: String,
        val registeredIdentifier: String,
        val mcc: String,
        val address: Address
)
