/*
 * Defines the Room database at schema version 17, with the merchant, transaction, authorization,
 * request and error tables plus two views. Callers get one shared instance through getInstance,
 * which builds it lazily on first use under double-checked locking. When it builds the database,
 * it registers a chain of migrations, so a device database at any version from 1 is upgraded one
 * step at a time to 17. Room's generated code implements each abstract accessor, and each returns
 * the DAO for one table or view.
 */
package br.com.calnolio.selvetix.datacontainer

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationEntity
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationDao
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationEntity
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestDao
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestEntity
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationDao
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationEntity
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptDao
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptView
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDao
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceEntity
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDao
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantEntity
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration10To11
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration11To12
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration12To13
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration13To14
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration14To15
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration15To16
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration16To17
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration1To2
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration2To3
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration3To4
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration4To5
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration5To6
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration6To7
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration7To8
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration8To9
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration9To10
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestDao
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestEntity
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredDao
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredEntity
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestDao
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestEntity
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredDao
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredEntity
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryDao
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryView
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantDao
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * Raising version needs a matching Migration appended to the migrations array. buildDatabase sets
 * no destructive fallback, so Room throws when it opens an older on-device schema that has no path
 * to the new version.
 */
@Database(
    entities = [
        MerchantEntity    ::class,
        TransactionEntity ::class,
        AuthorizationEntity::class,
        InvoiceEntity::class,
        CancellationEntity::class,
        ReversalRequestEntity::class,
        ReversalRequiredEntity::class,
        SubMerchantEntity::class,
        ErrorInformationEntity::class,
        ProbeRequestEntity::class,
        ProbeRequiredEntity::class,
        CaptureRequestEntity::class

    ],
    views = [SalesHistoryView::class, FullReceiptView::class],
    version = 17,
    exportSchema = true
)
abstract class DataContainerDataBase: RoomDatabase() {

    abstract fun errorInformationDao(): ErrorInformationDao
    abstract fun merchantDao(): MerchantDao
    abstract fun transactionDao(): TransactionDao
    abstract fun invoiceDao(): InvoiceDao
    abstract fun authorizationDao(): AuthorizationDao
    abstract fun cancellationDao(): CancellationDao
    abstract fun subMerchantDao(): SubMerchantDao
    abstract fun probeRequestDao(): ProbeRequestDao
    abstract fun probeRequiredDao(): ProbeRequiredDao
    abstract fun reversalRequestDao(): ReversalRequestDao
    abstract fun reversalRequiredDao(): ReversalRequiredDao
    abstract fun salesHistoryDao(): SalesHistoryDao
    abstract fun captureRequestDao(): CaptureRequestDao
    abstract fun fullReceiptDao(): FullReceiptDao

    companion object {

        /**
         * Name of SQLite's internal table, which records the last AUTOINCREMENT value per table.
         */
        const val ID_CONFIGURATION_DATABASE = "SQLITE_SEQUENCE"
        // For Singleton instantiation
        @Volatile
        private var instance: DataContainerDataBase? = null

        /**
         * Only when the unlocked read of the volatile field finds null does a thread lock on the
         * companion and read it again. Two threads racing on the first call therefore build only
         * one database.
         */
        fun getInstance(context: Context): DataContainerDataBase {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: buildDatabase(context)
                            .also {
                                // The field is assigned while the lock is still held, so any
                                // thread waiting on the lock sees the instance on its second read
                                // and skips building.
                                instance = it
                            }
                }
        }

        /**
         * Opens or creates DATABASE_NAME in the app's default database directory. The spread
         * operator passes each migration to addMigrations as a vararg.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context,
                DataContainerDataBase::class.java, DATABASE_NAME)
                .addMigrations(*migrations)
                .build()

        private const val DATABASE_NAME = "data_container.db"

        /**
         * Ordered chain in which each step raises the schema by exactly one version. Room picks
         * the path from the device's current version; for example, a device at 15 runs
         * Migration15To16 and then Migration16To17.
         */
        val migrations: Array<Migration> = arrayOf(
            Migration1To2(),
            Migration2To3(),
            Migration3To4(),
            Migration4To5(),
            Migration5To6(),
            Migration6To7(),
            Migration7To8(),
            Migration8To9(),
            Migration9To10(),
            Migration10To11(),
            Migration11To12(),
            Migration12To13(),
            Migration13To14(),
            Migration14To15(),
            Migration15To16(),
            Migration16To17(),
        )

    }

}
