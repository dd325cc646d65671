/*
 * Rewrites each merchant's merchant_sak in place with the result of Cypher.encrypt while moving
 * the schema from version 6 to version 7. The code walks a cursor over merchants row by row and
 * issues one UPDATE per row, keyed by merchant_id. Any Throwable is printed and logged instead of
 * being rethrown, so migrate returns normally.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.com.calnolio.selvetix.datacontainer.data.commom.Cypher
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Migration6To7: Migration(START_VERSION, END_VERSION) {

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.query("SELECT merchant_id, merchant_sak FROM merchants").use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val sak = cursor.getString(cursor.getColumnIndex("merchant_sak"))
                        val id = cursor.getInt(cursor.getColumnIndex("merchant_id"))

                        // Replaces the stored SAK with its encrypted form
                        database.execSQL(
                            "UPDATE merchants SET merchant_sak = ? WHERE merchant_id = ?",
                            arrayOf<Any?>(Cypher.encrypt("merchant_sak", sak), id)
                        )
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            logger.error("Error running 6 to 7 migration", e)
        }
    }

    companion object {
        private const val START_VERSION = 6
        private const val END_VERSION = 7

        private val logger: Logger = LoggerFactory.getLogger("Migration6To7")
    }

}
