/*
 * Two converters build a SubMerchantEntity: one from the ContentValues passed to the provider's
 * insert, the other from a cursor row. Both read the column names the entity declares, and the
 * address keys carry the embedded sub_merchant_ prefix. Each builds an AddressEntity first, then
 * the entity around it.
 */
package br.com.calnolio.selvetix.datacontainer.data.submerchant

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.data.merchant.AddressEntity

/**
 * A missing key gives null. A missing sub_merchant_id leaves the id null, so the key is generated.
 * A missing parent stone code, tax number, registered identifier or mcc throws when the entity is
 * constructed, because those parameters are non-null.
 */
val contentValuesToSubMerchant: ContentValues.() -> SubMerchantEntity = {

    // Address fields
    val state = getAsString("sub_merchant_state")
    val city = getAsString("sub_merchant_city")
    val street = getAsString("sub_merchant_street")
    val number = getAsString("sub_merchant_number")
    val neighborhood = getAsString("sub_merchant_neighborhood")
    val zipCode = getAsString("sub_merchant_zip_code")
    val complement = getAsString("sub_merchant_complement")

    // SubMerchant fields
    val address = AddressEntity(
            street = street,
            number = number,
            complement = complement,
            neighborhood = neighborhood,
            zipCode = zipCode,
            city = city,
            state = state
    )
    val id = getAsLong("sub_merchant_id")
    val mcc = getAsString("sub_merchant_mcc")
    val registeredIdentifier = getAsString("sub_merchant_registered_identifier")
    val taxIdentificationNumber = getAsString("sub_merchant_tax_identification_number")
    val parentStoneCode = getAsString("sub_merchant_parent_stone_code")

    SubMerchantEntity(id = id,
            parentStoneCode = parentStoneCode,
            taxIdentificationNumber = taxIdentificationNumber,
            registeredIdentifier = registeredIdentifier,
            mcc = mcc,
            address = address)
}

/**
 * Reads the cursor's current row, so the caller must position the cursor first. getColumnIndex
 * returns -1 for a column that is absent, so the query's projection must include every column read
 * here.
 */
val cursorToSubMerchantMapper: Cursor.() -> SubMerchantEntity = {
    // Address fields
    val street = getString(getColumnIndex("sub_merchant_street"))
    val number = getString(getColumnIndex("sub_merchant_number"))
    val complement = getString(getColumnIndex("sub_merchant_complement"))
    val neighborhood = getString(getColumnIndex("sub_merchant_neighborhood"))
    val zipCode = getString(getColumnIndex("sub_merchant_zip_code"))
    val city = getString(getColumnIndex("sub_merchant_city"))
    val state = getString(getColumnIndex("sub_merchant_state"))

    // SubMerchant fields
    val address = AddressEntity(
            street = street,
            number = number,
            complement = complement,
            neighborhood = neighborhood,
            zipCode = zipCode,
            city = city,
            state = state
    )
    val id = getLong(getColumnIndex("sub_merchant_id"))
    val parentStoneCode = getString(getColumnIndex("sub_merchant_parent_stone_code"))
    val taxIdentificationNumber = getString(getColumnIndex("sub_merchant_tax_identification_number"))
    val registeredIdentifier = getString(getColumnIndex("sub_merchant_registered_identifier"))
    val mcc = getString(getColumnIndex("sub_merchant_mcc"))

    SubMerchantEntity(id = id,
            parentStoneCode = parentStoneCode,
            taxIdentificationNumber = taxIdentificationNumber,
            registeredIdentifier = registeredIdentifier,
            mcc = mcc,
            address = address)

}
