/*
 * Room entity for one sub-merchant row. It is linked to a parent merchant through its stone code
 * and stores its address fields as embedded columns prefixed with sub_merchant_.
 */
package br.com.calnolio.selvetix.datacontainer.data.submerchant

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.calnolio.selvetix.datacontainer.data.merchant.AddressEntity
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantEntity

/**
 * Deleting a parent merchant also deletes its sub-merchants. A second row with the same registered
 * identifier breaks the unique index, and the DAO's REPLACE insert resolves that by replacing the
 * old row.
 */
@Entity(tableName = "subMerchants",
        foreignKeys = [ForeignKey(entity = MerchantEntity::class, parentColumns = ["merchant_stone_code"], childColumns = ["sub_merchant_parent_stone_code"], onUpdate = ForeignKey.NO_ACTION, onDelete = ForeignKey.CASCADE)],
        indices = [Index(value = ["sub_merchant_registered_identifier"], unique = true)]
)
data class SubMerchantEntity(
        @ColumnInfo(name = "sub_merchant_id")
        @PrimaryKey(autoGenerate = true)
        val id: Long?,
        @ColumnInfo(name = "sub_merchant_parent_stone_code", index = true)
        val parentStoneCode: String,
        @ColumnInfo(name = "sub_merchant_tax_identification_number")
        val taxIdentificationNumber: String,
        @ColumnInfo(name = "sub_merchant_registered_identifier")
        val registeredIdentifier: String,
        @ColumnInfo(name = "sub_merchant_mcc")
        val mcc: String,
        @Embedded(prefix = "sub_merchant_")
        val address: AddressEntity
)
