/*
 * Converts transaction records between Android storage forms (ContentValues and Cursor rows) and
 * TransactionEntity, reading card and cardholder fields from flat prefixed column keys into nested
 * CardEntity and CardHolderEntity objects. Both mappers read the same column names and pass the
 * stored brand id and brand name through getBrandId and getBrandName. Those two functions resolve
 * a zero id or the generic "OUTROS" name against cardBrandMap. checkAndFillCardBrand applies the
 * same resolution to a ContentValues in place, and the getBooleanWithDefault helpers supply a
 * fallback when the emergency-aid flag is absent.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.content.ContentValues
import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.transaction.cardBrandMap

/**
 * Of all the fields, only isEmergencyAid has a fallback for a missing key. The brand id and brand
 * name are derived from the same raw id and name pair, so the two stay consistent with
 * checkAndFillCardBrand.
 */
val contentValuesToTransactionEntityMapper: (ContentValues) -> TransactionEntity = { contentValues ->
    TransactionEntity(
        id = contentValues.getAsLong("transaction_id"),
        amount = contentValues.getAsString("transaction_amount"),
        itk = contentValues.getAsString("transaction_itk"),
        orderId = contentValues.getAsString("transaction_order_id"),
        isCaptured = contentValues.getAsBoolean("transaction_is_captured"),
        pinpadUsed = contentValues.getAsString("transaction_pinpad_used"),
        instalmentCount = contentValues.getAsInteger("transaction_instalment_count"),
        instalmentType = contentValues.getAsString("transaction_instalment_type"),
        arqc = contentValues.getAsString("transaction_arqc"),
        dateTime = contentValues.getAsString("transaction_date_time"),
        transactionReference = contentValues.getAsString("transaction_reference"),
        paymentBusinessModel =  contentValues.getAsString("transaction_payment_business_model"),
        signature = contentValues.getAsString("transaction_signature"),
        stoneCode = contentValues.getAsString("transaction_stone_code"),
        subMerchantRegisteredIdentifier = contentValues.getAsString("transaction_sub_merchant_registered_identifier"),
        isEmergencyAid = contentValues.getBooleanWithDefault("transaction_is_emergency_aid", false),
        appIdentification = contentValues.getAsString("application_id"),
        status = contentValues.getAsString("transaction_status"),
        qualifier = contentValues.getAsString("transaction_qualifier"),
        card = CardEntity(
            pan = contentValues.getAsString("transaction_card_pan"),
            aid = contentValues.getAsString("transaction_card_aid"),
            cvm = contentValues.getAsString("transaction_card_cvm"),
            cardholderName = contentValues.getAsString("transaction_cardholder_name"),
            cardholderNameExtended = contentValues.getAsString("transaction_cardholder_name_extended"),
            transactionType = contentValues.getAsString("transaction_card_transaction_type"),
            voucherType = contentValues.getAsString("transaction_card_voucher_type"),
            appLabel = contentValues.getAsString("transaction_card_app_label"),
            brandId = contentValues.getAsInteger("transaction_card_brand").getBrandId(
                contentValues.getAsString("transaction_card_brand_name")),
            brandName = contentValues.getAsInteger("transaction_card_brand").getBrandName(
                contentValues.getAsString("transaction_card_brand_name")),
            accountBalance = contentValues.getAsString("transaction_card_account_balance"),
            entryMode = contentValues.getAsString("transaction_card_entry_mode"),
            serviceCode = contentValues.getAsString("transaction_card_service_code"),
            cardHolder = CardHolderEntity(
                email = contentValues.getAsString("transaction_cardholder_email")
            )
        )
    )
}

/**
 * Reads whichever row the cursor is positioned on, so the caller must move the cursor to a row
 * first. isCaptured is true only for a stored 1. The emergency-aid flag goes through
 * getBooleanWithDefault, so a cursor without that column still maps.
 */
val cursorToTransactionMapper: (Cursor) -> TransactionEntity = { cursor ->
    TransactionEntity(
        id = cursor.getLong(cursor.getColumnIndex("transaction_id")),
        amount = cursor.getString(cursor.getColumnIndex("transaction_amount")),
        itk = cursor.getString(cursor.getColumnIndex("transaction_itk")),
        orderId = cursor.getString(cursor.getColumnIndex("transaction_order_id")),
        isCaptured = cursor.getInt(cursor.getColumnIndex("transaction_is_captured")) == 1,
        pinpadUsed = cursor.getString(cursor.getColumnIndex("transaction_pinpad_used")),
        instalmentCount = cursor.getInt(cursor.getColumnIndex("transaction_instalment_count")),
        instalmentType = cursor.getString(cursor.getColumnIndex("transaction_instalment_type")),
        arqc = cursor.getString(cursor.getColumnIndex("transaction_arqc")),
        dateTime = cursor.getString(cursor.getColumnIndex("transaction_date_time")),
        transactionReference = cursor.getString(cursor.getColumnIndex("transaction_reference")),
        paymentBusinessModel = cursor.getString(cursor.getColumnIndex("transaction_payment_business_model")),
        signature = cursor.getString(cursor.getColumnIndex("transaction_signature")),
        stoneCode = cursor.getString(cursor.getColumnIndex("transaction_stone_code")),
        subMerchantRegisteredIdentifier = cursor.getString(cursor.getColumnIndex("transaction_sub_merchant_registered_identifier")),
        isEmergencyAid =  cursor.getBooleanWithDefault("transaction_is_emergency_aid", false),
        appIdentification = cursor.getString(cursor.getColumnIndex("application_id")),
        status =  cursor.getString(cursor.getColumnIndex("transaction_status")),
        qualifier =  cursor.getString(cursor.getColumnIndex("transaction_qualifier")),
        card = CardEntity(
            pan = cursor.getString(cursor.getColumnIndex("transaction_card_pan")),
            aid = cursor.getString(cursor.getColumnIndex("transaction_card_aid")),
            cvm = cursor.getString(cursor.getColumnIndex("transaction_card_cvm")),
            cardholderName = cursor.getString(cursor.getColumnIndex("transaction_cardholder_name")),
            cardholderNameExtended = cursor.getString(cursor.getColumnIndex("transaction_cardholder_name_extended")),
            transactionType = cursor.getString(cursor.getColumnIndex("transaction_card_transaction_type")),
            voucherType = cursor.getString(cursor.getColumnIndex("transaction_card_voucher_type")),
            appLabel =  cursor.getString(cursor.getColumnIndex("transaction_card_app_label")),
            brandId = cursor.getInt(cursor.getColumnIndex("transaction_card_brand")).getBrandId(
                cursor.getString(cursor.getColumnIndex("transaction_card_brand_name"))),
            brandName = cursor.getInt(cursor.getColumnIndex("transaction_card_brand")).getBrandName(
                cursor.getString(cursor.getColumnIndex("transaction_card_brand_name"))),
            accountBalance = cursor.getString(cursor.getColumnIndex("transaction_card_account_balance")),
            entryMode = cursor.getString(cursor.getColumnIndex("transaction_card_entry_mode")),
            cardHolder = CardHolderEntity(
                email = cursor.getString(cursor.getColumnIndex("transaction_cardholder_email"))
            ),
            serviceCode = cursor.getString(cursor.getColumnIndex("transaction_card_service_code"))
        )
    )
}

/**
 * Normalizes the brand pair on this same instance and returns it for chaining. For example, with
 * id 0 and a name that cardBrandMap holds under key 5, the id becomes 5 and the name is kept.
 */
fun ContentValues.checkAndFillCardBrand(): ContentValues {
    val brandId = getAsInteger("transaction_card_brand")
    val brandName = getAsString("transaction_card_brand_name")

    // When the brand id key is absent, nothing is rewritten, even if a brand name is present.
    if (brandId != null) {
        // Both puts use the name read before either write, so the second put still sees the
        // original name regardless of the order of the two writes.
        put("transaction_card_brand", brandId.getBrandId(brandName))
        put("transaction_card_brand_name", brandId.getBrandName(brandName))
    }
    return this
}

// An unknown brand id (0) is resolved from the brand name through the card brand map.
fun Int.getBrandId(brandName: String?): Int {
    // Does a reverse lookup by value. If several ids share the name, the first key in map
    // iteration order wins, and no match gives 0. A nonzero id, or a zero id paired with "OUTROS",
    // is returned unchanged whatever the name says.
    return if (this == 0 && brandName != "OUTROS") {
        cardBrandMap.filterValues { it == brandName }.keys.firstOrNull() ?: 0
    } else {
        this
    }
}

// A generic "OUTROS" name is replaced by the mapped name of a known brand id.
fun Int.getBrandName(brandName: String?): String {
    // The branch order matters: "OUTROS" with a nonzero id is tested before the null check. An id
    // missing from cardBrandMap keeps "OUTROS". Any other non-null name is returned as is, even if
    // it disagrees with the id, and a null name becomes "OUTROS".
    return when {
        (brandName == "OUTROS" && this != 0) -> {
            cardBrandMap[this] ?: "OUTROS"
        }
        brandName != null -> brandName
        else -> "OUTROS"
    }
}

/**
 * getAsBoolean yields null when the key is absent, and only then is the default used.
 */
fun ContentValues.getBooleanWithDefault(columnName: String, defaultValue: Boolean): Boolean {
    return getAsBoolean(columnName) ?: defaultValue
}

/**
 * Unlike the plain getColumnIndex calls in the cursor mapper, this accepts a missing column and
 * returns the default instead.
 */
fun Cursor.getBooleanWithDefault(columnName: String, defaultValue: Boolean): Boolean {
    return try {
        // Only a stored 1 maps to true, so a value such as 2 reads as false rather than falling
        // back to the default.
        getInt(getColumnIndexOrThrow(columnName)) == 1
    }catch (e: IllegalArgumentException) {
        defaultValue
    }
}
