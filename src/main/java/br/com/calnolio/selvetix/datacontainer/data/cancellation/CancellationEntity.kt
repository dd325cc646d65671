/*
 * Room entity for one cancellation row, tied to its authorization by atk through a foreign key.
 * Deleting the parent authorization deletes its cancellations through the cascade. The index on
 * cancellation_atk backs that key and the atk lookups.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationEntity

@Entity(
    tableName = "cancellations",
    foreignKeys = [ForeignKey(
        entity =  AuthorizationEntity::class,
        parentColumns = ["authorization_atk"],
        childColumns = ["cancellation_atk"],
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.NO_ACTION
    )],
    indices = [Index("cancellation_atk")]
)
data class CancellationEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "cancellation_id", index = true)
    val id: Long?,
    @ColumnInfo(name = "cancellation_atk")
    val atk: String,
    @ColumnInfo(name = "cancellation_amount")
    val amount: String,
    @ColumnInfo(name = "cancellation_date_time")
    val dateTime: String
)
