/*
 * Room entity for the "merchants" table, one row per merchant. Each property maps to a column
 * named with the "merchant_" prefix, except the app identifier in "application_id". The address is
 * not stored in a separate table: its fields are flattened into this row as prefixed columns.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index allows at most one row per merchant_stone_code, so inserting a second merchant
 * with the same stone code violates the index.
 */
@Entity(
    tableName = "merchants",
    indices = [Index(value = ["merchant_stone_code"], unique = true)]
)
/**
 * The id is nullable so that a new entity can be built with null, and Room then generates the key
 * on insert. The embedded address shares the "merchant_" prefix, which is why the mappers read
 * address columns such as "merchant_street" and "merchant_city".
 */
data class MerchantEntity(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "merchant_id")
    val id: Long?,

    @ColumnInfo(name = "merchant_acquirer_code")
    val acquirerCode: String,

    @ColumnInfo(name = "merchant_stone_code")
    val stoneCode: String,

    @ColumnInfo(name = "merchant_sak")
    val sak: String,

    @ColumnInfo(name = "merchant_display_name")
    val displayName: String,

    @ColumnInfo(name = "merchant_mcc")
    val mcc: String,

    @ColumnInfo(name = "merchant_affiliation_key")
    val affiliationKey: String,

    @ColumnInfo(name = "merchant_tax_identification_type")
    val taxIdentificationType: String,

    @ColumnInfo(name = "merchant_tax_identification_number")
    val taxIdentificationNumber: String,

    @ColumnInfo(name = "merchant_currency_code")
    val currencyCode: String,

    @ColumnInfo(name = "merchant_phone_number")
    val phoneNumber: String,

    @ColumnInfo(name = "merchant_email")
    val email: String,

    @ColumnInfo(name = "merchant_short_name")
    val shortName: String,

    @ColumnInfo(name = "merchant_card_brands")
    val cardBrands: String,

    @ColumnInfo(name = "merchant_legal_name")
    val legalName: String,

    @ColumnInfo(name = "application_id")
    val appId: String,

    @Embedded(prefix = "merchant_")
    val address: AddressEntity
)
