/*
 * Reconciles the card brand columns of existing `transactions` rows when Room upgrades the
 * database from version 13 to 14. Two UPDATE statements apply the same 22 pairs of integer code
 * and brand label, in opposite directions. The first fills in a label for rows that carry a code
 * from 1 to 22 but the label 'OUTROS'. The second fills in a code for rows whose code is 0 but
 * whose label is one of the 22. Any error from either statement is caught and logged, and migrate
 * returns normally.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Migration13To14
 *
 * Migration class for migration from version 13 to version 14
 */
class Migration13To14 : Migration(START_VERSION, END_VERSION) {


    /**
     * The two updates touch separate rows: the first changes only rows whose code is 1 to 22, and
     * the second only rows whose code is 0. Their order therefore does not change the result, and
     * a row with code 0 and label 'OUTROS' is left alone by both.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Both statements share one try, so a throw from the first statement means the second one
        // never runs.
        try {
            // Sets the label from the code only where the label is exactly 'OUTROS' and the code
            // is 1 to 22. Every other row falls to ELSE and keeps its label: code 0, codes above
            // 22, other labels and a NULL label. For example, a row with code 5 and label 'OUTROS'
            // ends with the label listed for 5, while code 5 with any other label is unchanged.
            // The code column is not written here.
            database.execSQL(
                "UPDATE `transactions` " +
                    "    SET `transaction_card_brand_name` = CASE " +
                    "        WHEN `transaction_card_brand` == 1  AND `transaction_card_brand_name` == 'OUTROS' THEN \"MASTERCARD\"" +
                    "        WHEN `transaction_card_brand` == 2  AND `transaction_card_brand_name` == 'OUTROS' THEN \"VISA\"" +
                    "        WHEN `transaction_card_brand` == 3  AND `transaction_card_brand_name` == 'OUTROS' THEN \"TICKET\"" +
                    "        WHEN `transaction_card_brand` == 4  AND `transaction_card_brand_name` == 'OUTROS' THEN \"VR\"" +
                    "        WHEN `transaction_card_brand` == 5  AND `transaction_card_brand_name` == 'OUTROS' THEN \"ELO\"" +
                    "        WHEN `transaction_card_brand` == 6  AND `transaction_card_brand_name` == 'OUTROS' THEN \"ALELO\"" +
                    "        WHEN `transaction_card_brand` == 7  AND `transaction_card_brand_name` == 'OUTROS' THEN \"SODEXO\"" +
                    "        WHEN `transaction_card_brand` == 8  AND `transaction_card_brand_name` == 'OUTROS' THEN \"HIPERCARD\"" +
                    "        WHEN `transaction_card_brand` == 9  AND `transaction_card_brand_name` == 'OUTROS' THEN \"HIPER\"" +
                    "        WHEN `transaction_card_brand` == 10 AND `transaction_card_brand_name` == 'OUTROS' THEN \"COOPER\"" +
                    "        WHEN `transaction_card_brand` == 11 AND `transaction_card_brand_name` == 'OUTROS' THEN \"SENFF\"" +
                    "        WHEN `transaction_card_brand` == 12 AND `transaction_card_brand_name` == 'OUTROS' THEN \"AMEX\"" +
                    "        WHEN `transaction_card_brand` == 13 AND `transaction_card_brand_name` == 'OUTROS' THEN \"GREENCARD\"" +
                    "        WHEN `transaction_card_brand` == 14 AND `transaction_card_brand_name` == 'OUTROS' THEN \"VEROCARD\"" +
                    "        WHEN `transaction_card_brand` == 15 AND `transaction_card_brand_name` == 'OUTROS' THEN \"VALECARD\"" +
                    "        WHEN `transaction_card_brand` == 16 AND `transaction_card_brand_name` == 'OUTROS' THEN \"VERDECARD\"" +
                    "        WHEN `transaction_card_brand` == 17 AND `transaction_card_brand_name` == 'OUTROS' THEN \"CABAL\"" +
                    "        WHEN `transaction_card_brand` == 18 AND `transaction_card_brand_name` == 'OUTROS' THEN \"UP_BRASIL\"" +
                    "        WHEN `transaction_card_brand` == 19 AND `transaction_card_brand_name` == 'OUTROS' THEN \"SOROCRED\"" +
                    "        WHEN `transaction_card_brand` == 20 AND `transaction_card_brand_name` == 'OUTROS' THEN \"BANESCARD\"" +
                    "        WHEN `transaction_card_brand` == 21 AND `transaction_card_brand_name` == 'OUTROS' THEN \"DINERS\"" +
                    "        WHEN `transaction_card_brand` == 22 AND `transaction_card_brand_name` == 'OUTROS' THEN \"EN_ROUTE\"" +
                    "        ELSE `transaction_card_brand_name`" +
                    "END;"
            )

            // Inverse of the first statement: where the code is 0 and the label matches one of the
            // 22 labels exactly, case included, the code becomes that label's number. For example,
            // code 0 with the label listed for 12 becomes 12. Unlisted labels such as 'OUTROS'
            // keep code 0. The pairs here mirror those above, so a change to one list needs the
            // same change in the other.
            database.execSQL(
                "UPDATE `transactions` " +
                    "    SET `transaction_card_brand` = CASE " +
                    "        WHEN `transaction_card_brand_name` == 'MASTERCARD' AND `transaction_card_brand` == 0  THEN 1  " +
                    "        WHEN `transaction_card_brand_name` == 'VISA' AND `transaction_card_brand` == 0  THEN 2  " +
                    "        WHEN `transaction_card_brand_name` == 'TICKET' AND `transaction_card_brand` == 0  THEN 3  " +
                    "        WHEN `transaction_card_brand_name` == 'VR' AND `transaction_card_brand` == 0  THEN 4  " +
                    "        WHEN `transaction_card_brand_name` == 'ELO' AND `transaction_card_brand` == 0  THEN 5  " +
                    "        WHEN `transaction_card_brand_name` == 'ALELO' AND `transaction_card_brand` == 0  THEN 6  " +
                    "        WHEN `transaction_card_brand_name` == 'SODEXO' AND `transaction_card_brand` == 0  THEN 7  " +
                    "        WHEN `transaction_card_brand_name` == 'HIPERCARD' AND `transaction_card_brand` == 0  THEN 8  " +
                    "        WHEN `transaction_card_brand_name` == 'HIPER' AND `transaction_card_brand` == 0  THEN 9  " +
                    "        WHEN `transaction_card_brand_name` == 'COOPER' AND `transaction_card_brand` == 0 THEN 10 " +
                    "        WHEN `transaction_card_brand_name` == 'SENFF' AND `transaction_card_brand` == 0 THEN 11 " +
                    "        WHEN `transaction_card_brand_name` == 'AMEX' AND `transaction_card_brand` == 0 THEN 12 " +
                    "        WHEN `transaction_card_brand_name` == 'GREENCARD' AND `transaction_card_brand` == 0 THEN 13 " +
                    "        WHEN `transaction_card_brand_name` == 'VEROCARD' AND `transaction_card_brand` == 0 THEN 14 " +
                    "        WHEN `transaction_card_brand_name` == 'VALECARD' AND `transaction_card_brand` == 0  THEN 15 " +
                    "        WHEN `transaction_card_brand_name` == 'VERDECARD' AND `transaction_card_brand` == 0 THEN 16 " +
                    "        WHEN `transaction_card_brand_name` == 'CABAL' AND `transaction_card_brand` == 0 THEN 17 " +
                    "        WHEN `transaction_card_brand_name` == 'UP_BRASIL' AND `transaction_card_brand` == 0 THEN 18 " +
                    "        WHEN `transaction_card_brand_name` == 'SOROCRED' AND `transaction_card_brand` == 0 THEN 19 " +
                    "        WHEN `transaction_card_brand_name` == 'BANESCARD' AND `transaction_card_brand` == 0 THEN 20 " +
                    "        WHEN `transaction_card_brand_name` == 'DINERS' AND `transaction_card_brand` == 0 THEN 21 " +
                    "        WHEN `transaction_card_brand_name` == 'EN_ROUTE' AND `transaction_card_brand` == 0 THEN 22 " +
                    "        ELSE `transaction_card_brand`" +
                    "END;"
            )

        } catch (error: Throwable) {
            // The exception is printed to standard error, then logged, and not rethrown.
            error.printStackTrace()
            logger.error("Error running 13 to 14 migration {}", error)
        }

    } // migrate

    /**
     * START_VERSION and END_VERSION are passed to the Migration constructor, which is how Room
     * matches this class to the 13 to 14 upgrade. The logger is looked up by a fixed string name.
     */
    companion object {
        private val logger = LoggerFactory.getLogger("Migration13To14")
        private const val START_VERSION = 13
        private const val END_VERSION = 14
    }
}
