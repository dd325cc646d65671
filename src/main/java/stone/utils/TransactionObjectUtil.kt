/*
 * Returns true when at least one of the four sub-merchant fields is neither null nor empty.
 */
package stone.utils

import stone.database.transaction.TransactionObject

fun TransactionObject.containsSubMerchantData(): Boolean =
    !(subMerchantAddress.isNullOrEmpty() && subMerchantCategoryCode.isNullOrEmpty() && subMerchantRegisteredIdentifier.isNullOrEmpty() && subMerchantTaxIdentificationNumber.isNullOrEmpty())
