/*
 * Converts merchant data between domain objects and the content-provider row format.
 * merchantCommandMapper flattens a command, including its nested address, into ContentValues.
 * merchantQueryMapper rebuilds a MerchantQuery from the current cursor row using the same column
 * names. Card brands travel as a JSON string written and parsed with Gson, and the tax
 * identification type travels as its enum constant name.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.CardBrand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Each address field gets its own merchant_ column, so the stored row is flat, with no nested
 * address value.
 */
internal val merchantCommandMapper: (MerchantCommand) -> ContentValues = {
    ContentValues().apply {
        put("merchant_stone_code", it.stoneCode)
        put("merchant_sak", it.sak)
        put("merchant_display_name", it.displayName)
        put("merchant_affiliation_key", it.affiliationKey)
        put("merchant_mcc", it.mcc)
        // Stored as the constant name, which merchantQueryMapper turns back with valueOf, so
        // renaming a constant breaks reading rows already stored.
        put("merchant_tax_identification_type", it.taxIdentificationType.name)
        put("merchant_tax_identification_number", it.taxIdentificationNumber)
        put("merchant_currency_code", it.currencyCode)
        put("merchant_phone_number", it.phoneNumber)
        put("merchant_email", it.email)
        put("merchant_short_name", it.shortName)
        put("merchant_acquirer_code", it.acquirerCode)
        put("merchant_street", it.address.street)
        put("merchant_number", it.address.number)
        put("merchant_complement", it.address.complement)
        put("merchant_neighborhood", it.address.neighborhood)
        put("merchant_zip_code", it.address.zipCode)
        put("merchant_city", it.address.city)
        put("merchant_state", it.address.state)
        // The brand list is stored as one JSON text column and read back by getListCardBrands.
        put("merchant_card_brands", Gson().toJson(it.cardBrands))
        put("merchant_legal_name", it.legalName)
    }
}

/**
 * Reads the cursor's current row, so the caller must position the cursor first. Only affiliation
 * key, card brands and legal name go through getStringOrEmpty and tolerate a missing column. The
 * other fields look up column indexes directly. TaxIdentificationType.valueOf throws
 * IllegalArgumentException when the stored text names no constant.
 */
internal val merchantQueryMapper: (Cursor) -> MerchantQuery = {
    val address = Address(
        street = it.getString(it.getColumnIndex("merchant_street")),
        number = it.getString(it.getColumnIndex("merchant_number")),
        complement = it.getString(it.getColumnIndex("merchant_complement")),
        neighborhood = it.getString(it.getColumnIndex("merchant_neighborhood")),
        zipCode = it.getString(it.getColumnIndex("merchant_zip_code")),
        city = it.getString(it.getColumnIndex("merchant_city")),
        state = it.getString(it.getColumnIndex("merchant_state"))

    )

    val taxIdentificationType =
        TaxIdentificationType.valueOf(
            it.getString(
                it.getColumnIndex(
                    "merchant_tax_identification_type"
                )
            )
        )

    MerchantQuery(
        id = it.getLong(it.getColumnIndex("merchant_id")),
        acquirerCode = it.getString(it.getColumnIndex("merchant_acquirer_code")),
        stoneCode = it.getString(it.getColumnIndex("merchant_stone_code")),
        sak = it.getString(it.getColumnIndex("merchant_sak")),
        affiliationKey = it.getStringOrEmpty("merchant_affiliation_key"),
        displayName = it.getString(it.getColumnIndex("merchant_display_name")),
        mcc = it.getString(it.getColumnIndex("merchant_mcc")),
        taxIdentificationType = taxIdentificationType,
        taxIdentificationNumber = it.getString(it.getColumnIndex("merchant_tax_identification_number")),
        currencyCode = it.getString(it.getColumnIndex("merchant_currency_code")),
        phoneNumber = it.getString(it.getColumnIndex("merchant_phone_number")),
        email = it.getString(it.getColumnIndex("merchant_email")),
        shortName = it.getString(it.getColumnIndex("merchant_short_name")),
        address = address,
        cardBrands = getListCardBrands(it.getStringOrEmpty("merchant_card_brands")),
        legalName = it.getStringOrEmpty("merchant_legal_name")
    )
}

private fun getListCardBrands(json: String):List<CardBrand> {
    // Empty text, which getStringOrEmpty returns for an absent column, gives an empty list without
    // being handed to Gson.
    return if (json.isEmpty()) {
        return listOf()
    } else {
        // An anonymous TypeToken subclass keeps the List<CardBrand> element type that erasure
        // would otherwise drop, so Gson builds CardBrand elements rather than generic maps.
        val token = object : TypeToken<List<CardBrand>>() {}.type
        Gson().fromJson(json, token)
    }
}
