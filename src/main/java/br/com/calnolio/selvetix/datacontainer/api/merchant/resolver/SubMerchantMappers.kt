/*
 * Converts sub-merchant records between domain objects and Android database rows. One extension
 * lambda flattens a command, including its nested address, into ContentValues keyed by column
 * name. The other reads the cursor's current row back into a query object with a regrouped
 * Address. Both use the same literal column names, so renaming a column means editing both
 * lambdas.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantQuery

/**
 * No sub_merchant_id is put, so the command carries no id; only the query mapper reads one back.
 */
val subMerchantCommandMapper: SubMerchantCommand.() -> ContentValues = {
    val subMerchant = this
    ContentValues().apply {
        "sub_merchant_parent_stone_code"
            .let { put(it, subMerchant.parentStoneCode) }
        "sub_merchant_tax_identification_number"
            .let { put(it, subMerchant.taxIdentificationNumber) }
        "sub_merchant_registered_identifier"
            .let { put(it, subMerchant.registeredIdentifier) }
        "sub_merchant_mcc"
            .let { put(it, subMerchant.mcc) }
        "sub_merchant_street"
            .let { put(it, subMerchant.address.street) }
        "sub_merchant_number"
            .let { put(it, subMerchant.address.number) }
        "sub_merchant_complement"
            .let { put(it, subMerchant.address.complement) }
        "sub_merchant_neighborhood"
            .let { put(it, subMerchant.address.neighborhood) }
        "sub_merchant_zip_code"
            .let { put(it, subMerchant.address.zipCode) }
        "sub_merchant_city"
            .let { put(it, subMerchant.address.city) }
        "sub_merchant_state"
            .let { put(it, subMerchant.address.state) }
    }
}

/**
 * Reads only the row the cursor currently points at, so the caller must position it first. The
 * projection must include every column named here. Arguments are passed by position, so their
 * order must match each constructor's parameters.
 */
val subMerchantQueryMapper: Cursor.() -> SubMerchantQuery = {
    val address = Address(
        getString(getColumnIndex("sub_merchant_street")),
        getString(getColumnIndex("sub_merchant_number")),
        getString(getColumnIndex("sub_merchant_complement")),
        getString(getColumnIndex("sub_merchant_neighborhood")),
        getString(getColumnIndex("sub_merchant_zip_code")),
        getString(getColumnIndex("sub_merchant_city")),
        getString(getColumnIndex("sub_merchant_state"))
    )
    SubMerchantQuery(
        getLong(getColumnIndex("sub_merchant_id")),
        getString(getColumnIndex("sub_merchant_registered_identifier")),
        getString(getColumnIndex("sub_merchant_parent_stone_code")),
        getString(getColumnIndex("sub_merchant_tax_identification_number")),
        getString(getColumnIndex("sub_merchant_mcc")),
        address
    )
}
