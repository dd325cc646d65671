/*
 * Builds MerchantEntity values from two Android sources, using the same column names the entity
 * declares. ContentValues carry incoming writes and are mapped by contentValuesToMerchantMapper.
 * Cursor rows come from queries and are mapped by cursorToMerchantMapper. On the write path the
 * sak is passed through Cypher.encrypt before it reaches the entity, while the read path copies
 * the stored sak column as it is. Both mappers nest the seven address columns into an
 * AddressEntity.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.getStringOrEmpty
import br.com.calnolio.selvetix.datacontainer.data.commom.Cypher

/**
 * getAsString and getAsLong return null for absent keys. A missing "merchant_id" therefore yields
 * a null id that Room can autogenerate. Only affiliationKey, cardBrands and legalName fall back to
 * "" when their key is absent. A missing key for any other non-null String field makes the
 * constructor's null check throw. The sak is encrypted under the label "merchant_sak", so the
 * entity holds the Cypher.encrypt output, not the raw value.
 */
val contentValuesToMerchantMapper: (ContentValues) -> MerchantEntity = { contentValues ->
    val state = contentValues.getAsString("merchant_state")
    val city = contentValues.getAsString("merchant_city")
    val street = contentValues.getAsString("merchant_street")
    val number = contentValues.getAsString("merchant_number")
    val neighborhood = contentValues.getAsString("merchant_neighborhood")
    val zipCode = contentValues.getAsString("merchant_zip_code")
    val complement = contentValues.getAsString("merchant_complement")

    val addressEntity = AddressEntity(
        street = street,
        number = number,
        complement = complement,
        neighborhood = neighborhood,
        zipCode = zipCode,
        city = city,
        state = state
    )

    MerchantEntity(
        id = contentValues.getAsLong("merchant_id"),
        taxIdentificationNumber = contentValues.getAsString("merchant_tax_identification_number"),
        affiliationKey = contentValues.getAsString("merchant_affiliation_key") ?: "",
        mcc = contentValues.getAsString("merchant_mcc"),
        acquirerCode = contentValues.getAsString("merchant_acquirer_code"),
        currencyCode = contentValues.getAsString("merchant_currency_code"),
        displayName = contentValues.getAsString("merchant_display_name"),
        email = contentValues.getAsString("merchant_email"),
        phoneNumber = contentValues.getAsString("merchant_phone_number"),
        sak = Cypher.encrypt("merchant_sak", contentValues.getAsString("merchant_sak")),
        shortName = contentValues.getAsString("merchant_short_name"),
        stoneCode = contentValues.getAsString("merchant_stone_code"),
        taxIdentificationType = contentValues.getAsString("merchant_tax_identification_type"),
        address = addressEntity,
        appId = contentValues.getAsString("application_id"),
        cardBrands = contentValues.getAsString("merchant_card_brands") ?: "",
        legalName = contentValues.getAsString("merchant_legal_name") ?: ""
    )
}

/**
 * Reads only the row the cursor currently points at, so the caller must move the cursor onto a
 * valid row before invoking it. Each column is resolved by name with getColumnIndex, so the mapper
 * depends on column names, not on column order. cardBrands and legalName go through
 * getStringOrEmpty, while every other field is read directly with getString or getLong.
 */
val cursorToMerchantMapper: (Cursor) -> MerchantEntity = { cursor ->
    MerchantEntity(
        id = cursor.getLong(cursor.getColumnIndex("merchant_id")),
        acquirerCode = cursor.getString(cursor.getColumnIndex("merchant_acquirer_code")),
        stoneCode = cursor.getString(cursor.getColumnIndex("merchant_stone_code")),
        sak = cursor.getString(cursor.getColumnIndex("merchant_sak")),
        displayName = cursor.getString(cursor.getColumnIndex("merchant_display_name")),
        affiliationKey = cursor.getString(cursor.getColumnIndex("merchant_affiliation_key")),
        mcc = cursor.getString(cursor.getColumnIndex("merchant_mcc")),
        taxIdentificationType = cursor.getString(cursor.getColumnIndex("merchant_tax_identification_type")),
        taxIdentificationNumber = cursor.getString(cursor.getColumnIndex("merchant_tax_identification_number")),
        currencyCode = cursor.getString(cursor.getColumnIndex("merchant_currency_code")),
        phoneNumber = cursor.getString(cursor.getColumnIndex("merchant_phone_number")),
        email = cursor.getString(cursor.getColumnIndex("merchant_email")),
        shortName = cursor.getString(cursor.getColumnIndex("merchant_short_name")),
        appId = cursor.getString(cursor.getColumnIndex("application_id")),
        cardBrands = cursor.getStringOrEmpty("merchant_card_brands"),
        legalName = cursor.getStringOrEmpty("merchant_legal_name"),
        address = AddressEntity(
            street = cursor.getString(cursor.getColumnIndex("merchant_street")),
            number = cursor.getString(cursor.getColumnIndex("merchant_number")),
            complement = cursor.getString(cursor.getColumnIndex("merchant_complement")),
            neighborhood = cursor.getString(cursor.getColumnIndex("merchant_neighborhood")),
            zipCode = cursor.getString(cursor.getColumnIndex("merchant_zip_code")),
            city = cursor.getString(cursor.getColumnIndex("merchant_city")),
            state = cursor.getString(cursor.getColumnIndex("merchant_state"))
        )
    )
}
