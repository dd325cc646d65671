/*
 * Stores card payment records in the SQLite table transaction_base and rebuilds them as
 * TransactionObject instances. The constructor gets a writable handle from TransactionSQLiteHelper
 * and keeps it in one shared field. Many public methods reopen that handle when needed and close
 * it again in a finally block, so it stays open only during a call. Writes go through
 * getContentValues, which maps fields to columns and stores enums as their ordinals. Reads run
 * either runQuery's filtered SELECT or a raw SELECT, then turn each cursor row back into an object
 * with getTransactionFromBase. Where a method catches errors, it logs them and returns an empty,
 * zero, null or false result.
 */
package stone.database.transaction

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.util.ArrayList
import java.util.HashMap

import stone.application.enums.CardBrandEnum
import stone.application.enums.EntryMode
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.InstalmentTypeEnum
import stone.logger.StoneLogger
import stone.user.UserModel
import stone.utils.DateUtils
import stone.utils.LogUtils

/**
 * The constructor already fetches a writable database through the helper, so building an instance
 * opens the database.
 */
class InternalTransactionDAO(private val context: Context) {

    private val TAG = InternalTransactionDAO::class.java.name
    /**
     * sqLiteDatabase is null only until init calls open(); every later use dereferences it with
     * !!, relying on that assignment.
     */
    private var transactionSQLiteHelper: TransactionSQLiteHelper? = TransactionSQLiteHelper(context)
    private var sqLiteDatabase: SQLiteDatabase? = null
    /**
     * Counts calls to update on this instance; it only appears in the log line written by update.
     */
    private var updates: Int = 0

    init {
        open()
    }

    /**
     * Closes only an open handle, so a second call is harmless, as in create, which closes
     * explicitly and then again in its finally block.
     */
    private fun close() {
        if (sqLiteDatabase!!.isOpen) {
            sqLiteDatabase!!.close()
        }
    }

    /**
     * Builds the column map used by both insert and update; keys missing from the map leave those
     * columns untouched on update, because SQLite sets only the columns it is given.
     */
    private fun getContentValues(transactionObject: TransactionObject): ContentValues {
        val values = ContentValues()
        values.put("amount", transactionObject.amount)
        // request_id and itk both receive initiatorTransactionKey, so rows written here hold the
        // same value in the two columns.
        values.put("request_id", transactionObject.initiatorTransactionKey)
        values.put("email_client", transactionObject.emailSent)
        values.put("time_to_pass", transactionObject.timeToPassTransaction)
        values.put("itk", transactionObject.initiatorTransactionKey)
        values.put("atk", transactionObject.acquirerTransactionKey)
        values.put("holder_number", transactionObject.cardHolderNumber)
        values.put("holder_name", transactionObject.cardHolderName)
        values.put("action_code", transactionObject.actionCode)
        values.put("date", transactionObject.date)
        values.put("time", transactionObject.time)
        values.put("aid", transactionObject.aid)
        values.put("arcq", transactionObject.arcq)
        values.put("pinpad_used", transactionObject.pinpadUsed)
        values.put("authorization_code", transactionObject.authorizationCode)
        values.put("icc_related_data", transactionObject.iccRelatedData)
        values.put("transaction_reference", transactionObject.transactionReference)
        values.put("sale_key", transactionObject.saleAffiliationKey)
        values.put("cne", transactionObject.cne)
        values.put("cvm", transactionObject.cvm)
        values.put("balance", transactionObject.balance)
        values.put("service_code", transactionObject.serviceCode)
        values.put("sub_merchant_category_code", transactionObject.subMerchantCategoryCode)
        values.put("sub_merchant_address", transactionObject.subMerchantAddress)
        values.put("short_name", transactionObject.shortName)
        // isCapture must be non-null because of the !!; it is written as 1 or 0, and
        // getTransactionFromBase reads it as true only for 1.
        values.put("capture", if (transactionObject.isCapture!!) 1 else 0)
        values.put("sub_merchant_city", transactionObject.subMerchantCity)
        values.put("sub_merchant_postal_address", transactionObject.subMerchantPostalAddress)
        values.put("sub_merchant_registered_id", transactionObject.subMerchantRegisteredIdentifier)
        values.put("sub_merchant_tax_id_number", transactionObject.subMerchantTaxIdentificationNumber)

        // The bitmap is stored as JPEG bytes at quality 100, and getTransactionFromBase decodes
        // those bytes back into a Bitmap.
        if (transactionObject.signature != null) {
            val stream = ByteArrayOutputStream()
            transactionObject.signature.compress(
                    Bitmap.CompressFormat.JPEG, 100,
                    stream)
            values.put("signature", stream.toByteArray())
        }

        // Enums are saved as ordinals, so a stored row depends on the declaration order of each
        // enum; if constants are reordered, an old value 2 decodes to whatever constant now sits
        // at index 2.
        if (transactionObject.entryMode != null) {
            values.put("entry_mode", transactionObject.entryMode.ordinal)
        }

        if (transactionObject.cardBrand != null) {
            values.put("card_brand", transactionObject.cardBrand.ordinal)
        }

        if (transactionObject.instalmentType != null) {
            values.put("instalment_type", transactionObject.instalmentType.ordinal)
        }

        if (transactionObject.typeOfTransaction != null) {
            values.put("type_of_transaction", transactionObject.typeOfTransaction.ordinal)
        }

        if (transactionObject.transactionStatus != null) {
            values.put("status", transactionObject.transactionStatus.ordinal)
        }

        if (transactionObject.instalmentTransaction != null) {
            values.put(
                    "number_of_instalment",
                    transactionObject.instalmentTransaction.ordinal
            )
        }
        // The date is saved as text produced by DateUtils.formatDateToString, and
        // getTransactionFromBase parses it back with DateUtils.fromDate.
        if (transactionObject.cancellationDate != null) {
            values.put(
                    "cancellation_date",
                    DateUtils().formatDateToString(transactionObject.cancellationDate)
            )
        }

        if (transactionObject.appLabel != null) {
            values.put("app_label", transactionObject.appLabel)
        }

        if (transactionObject.externalId != null) {
            values.put("external_id", transactionObject.externalId)
        }
        return values
    }

    /**
     * Returns the first row that findTransactionByFilter yields, or null when nothing matched or
     * the lookup failed, since that method returns an empty list on error.
     */
    private fun getSingleTransactionObject(filters: Map<String, String>): TransactionObject? {
        val transactionsFromBase = findTransactionByFilter(filters)
        return if (transactionsFromBase.isEmpty()) null else transactionsFromBase[0]
    }

    /**
     * Reads each column by name through getColumnIndex, so the column order in the table does not
     * matter, only the names.
     */
    private fun getTransactionFromBase(cursor: Cursor): TransactionObject {
        val aux = TransactionObject()
        aux.setIdFromBase(cursor.getInt(cursor.getColumnIndex("id")))
        aux.amount = cursor.getString(cursor.getColumnIndex("amount"))
        aux.requestId = cursor.getString(cursor.getColumnIndex("request_id"))
        aux.emailSent = cursor.getString(cursor.getColumnIndex("email_client"))
        aux.timeToPassTransaction = cursor.getString(cursor.getColumnIndex("time_to_pass"))
        aux.initiatorTransactionKey = cursor.getString(cursor.getColumnIndex("itk"))
        aux.acquirerTransactionKey = cursor.getString(cursor.getColumnIndex("atk"))
        aux.cardHolderNumber = cursor.getString(cursor.getColumnIndex("holder_number"))
        aux.cardHolderName = cursor.getString(cursor.getColumnIndex("holder_name"))
        aux.pinpadUsed = cursor.getString(cursor.getColumnIndex("pinpad_used"))
        aux.authorizationCode = cursor.getString(cursor.getColumnIndex("authorization_code"))
        aux.iccRelatedData = cursor.getString(cursor.getColumnIndex("icc_related_data"))
        aux.transactionReference = cursor.getString(cursor.getColumnIndex("transaction_reference"))
        aux.actionCode = cursor.getString(cursor.getColumnIndex("action_code"))
        aux.saleAffiliationKey = cursor.getString(cursor.getColumnIndex("sale_key"))
        aux.cne = cursor.getString(cursor.getColumnIndex("cne"))
        aux.balance = cursor.getString(cursor.getColumnIndex("balance"))
        aux.cvm = cursor.getString(cursor.getColumnIndex("cvm"))
        aux.serviceCode = cursor.getString(cursor.getColumnIndex("service_code"))
        aux.subMerchantCategoryCode = cursor.getString(cursor.getColumnIndex("sub_merchant_category_code"))
        aux.subMerchantAddress = cursor.getString(cursor.getColumnIndex("sub_merchant_address"))
        aux.subMerchantCity = cursor.getString(cursor.getColumnIndex("sub_merchant_city"))
        aux.subMerchantPostalAddress = cursor.getString(cursor.getColumnIndex("sub_merchant_postal_address"))
        aux.subMerchantRegisteredIdentifier = cursor.getString(cursor.getColumnIndex("sub_merchant_registered_id"))
        aux.subMerchantTaxIdentificationNumber = cursor.getString(cursor.getColumnIndex("sub_merchant_tax_id_number"))
        aux.isCapture = cursor.getInt(cursor.getColumnIndex("capture")) == 1
        aux.shortName = cursor.getString(cursor.getColumnIndex("short_name"))

        // Each stored ordinal indexes the enum's values() array. A number outside the array throws
        // ArrayIndexOutOfBoundsException. Inside findTransactionByFilter that ends the loop, and
        // the caller gets only the rows read before the bad one.
        val cardBrandOrdinalNumber = cursor.getInt(cursor.getColumnIndex("card_brand"))
        aux.cardBrand = CardBrandEnum.values()[cardBrandOrdinalNumber]
        // cardBrandName is derived from the enum constant's name, not from a stored column.
        aux.cardBrandName = aux.cardBrand.name

        aux.date = cursor.getString(cursor.getColumnIndex("date"))
        aux.time = cursor.getString(cursor.getColumnIndex("time"))
        aux.aid = cursor.getString(cursor.getColumnIndex("aid"))
        aux.arcq = cursor.getString(cursor.getColumnIndex("arcq"))

        val entryModeOrdinalNumber = cursor.getInt(cursor.getColumnIndex("entry_mode"))
        aux.entryMode = EntryMode.values()[entryModeOrdinalNumber]

        val instalmentTransactionOrdinalNumber = cursor.getInt(cursor.getColumnIndex("number_of_instalment"))
        aux.instalmentTransaction = InstalmentTransactionEnum.values()[instalmentTransactionOrdinalNumber]

        val transactionStatusOrdinalNumber = cursor.getInt(cursor.getColumnIndex("status"))
        aux.transactionStatus = TransactionStatusEnum.values()[transactionStatusOrdinalNumber]

        val instalmentTypeOrdinalNumber = cursor.getInt(cursor.getColumnIndex("instalment_type"))
        aux.instalmentType = InstalmentTypeEnum.values()[instalmentTypeOrdinalNumber]

        val typeOfTransactionOrdinalNumber = cursor.getInt(cursor.getColumnIndex("type_of_transaction"))
        aux.typeOfTransaction = TypeOfTransactionEnum.values()[typeOfTransactionOrdinalNumber]

        // A NULL signature blob leaves the signature unset instead of decoding an empty array.
        val signatureArray = cursor.getBlob(cursor.getColumnIndex("signature"))
        if (signatureArray != null) {
            aux.signature = BitmapFactory.decodeByteArray(signatureArray, 0, signatureArray.size)
        }
        // If the stored date text fails to parse, the error is logged and cancellationDate stays
        // unset, and the rest of the row still loads.
        try {
            val cancellationDate = cursor.getString(cursor.getColumnIndex("cancellation_date"))
            if (cancellationDate != null) aux.cancellationDate = DateUtils().fromDate(cancellationDate)
        } catch (e: ParseException) {
            logger.error("Error getTransactionFromBase ", e)
        }

        aux.appLabel = cursor.getString(cursor.getColumnIndex("app_label"))

        // Any exception while reading external_id is logged and the field is left unset, so a
        // failure here does not drop the row.
        try {
            aux.externalId = cursor.getString(cursor.getColumnIndex("external_id"))
        } catch (e: Exception) {
            logger.error("Error getTransactionFromBase", e)
        }

        return aux
    }

    private fun log(toLog: String) {
        LogUtils.logd(TAG, toLog)
    }

    /**
     * Replaces the shared handle with a fresh writable one; checkIfIsNecessaryOpenBase calls it
     * after a previous close.
     */
    private fun open() {
        this.sqLiteDatabase = transactionSQLiteHelper!!.writableDatabase
    }

    /**
     * The constant WHERE 1=1 lets every filter start with AND and makes an empty map select all
     * rows. For example, {"itk" to "abc"} yields SELECT * FROM transaction_base WHERE 1=1  AND itk
     * = ? with args ["abc"].
     */
    private fun runQuery(filters: Map<String, String>): Cursor {
        val query = StringBuilder(300)
        val clauses = ArrayList<String>()
        query.append("SELECT * FROM ")
        query.append("transaction_base")
        query.append(" WHERE 1=1 ")
        // Map keys are put into the SQL text as column names, so they must be real columns of
        // transaction_base; only the values are bound as arguments.
        for ((column, value) in filters) {
            val sqlQuery = " AND $column = ? "
            query.append(sqlQuery)
            clauses.add(value)
        }
        val args = clauses.toTypedArray()
        return sqLiteDatabase!!.rawQuery(query.toString(), args)
    }

    /**
     * Needed because many methods close the shared handle when they finish; it reopens the handle
     * only if it is closed.
     */
    fun checkIfIsNecessaryOpenBase() {
        if (!sqLiteDatabase!!.isOpen) {
            open()
        }
    }

    /**
     * After the insert, the new row id is copied back into the object. SQLiteDatabase.insert
     * returns -1 when the row cannot be inserted, and that -1 becomes the object's id as well.
     */
    fun create(transactionObject: TransactionObject) {
        checkIfIsNecessaryOpenBase()
        try {
            val values = getContentValues(transactionObject)
            val idFromBase = sqLiteDatabase!!.insert("transaction_base", null, values)
            transactionObject.setIdFromBase(idFromBase.toInt())
            log("Transaction added at base!: $transactionObject")
            sqLiteDatabase!!.close()
        } catch (e: Exception) {
            logger.error("Error create", e)
        } finally {
            close()
        }
    }

    /**
     * Returns the number of rows whose sale_key equals sak, or 0 if the delete throws; the handle
     * is closed either way.
     */
    fun deleteBySak(sak: String): Int {
        checkIfIsNecessaryOpenBase()
        try {
            return sqLiteDatabase!!.delete(
                    "transaction_base", "sale_key=?", arrayOf(sak))
        } catch (e: Exception) {
            logger.error("Error deleting sak: $sak", e)
            Log.e(TAG, "deleteBySak: ", e)
            return 0
        } finally {
            close()
        }
    }

    /**
     * Returns true whenever execSQL does not throw, including when no row has that id, because
     * execSQL reports no row count. It leaves the handle open.
     */
    fun deleteTransactionById(id: Int): Boolean {
        checkIfIsNecessaryOpenBase()
        return try {
            sqLiteDatabase!!.execSQL("DELETE FROM transaction_base WHERE id = " + id)
            true
        } catch (e: Exception) {
            logger.error("Error deleteTransactionById: $id", e)
            e.printStackTrace()
            false
        }
    }

    /**
     * Drops the table and has the helper's onCreate build it again on the same handle, which wipes
     * all stored transactions. It uses the handle as it is, without reopening it.
     */
    fun drop() {
        this.sqLiteDatabase!!.execSQL("DROP TABLE IF EXISTS 'transaction_base'")
        transactionSQLiteHelper!!.onCreate(this.sqLiteDatabase)
    }

    /**
     * Collects every row whose external_id matches and returns the first one; it returns null when
     * nothing matches or the query throws.
     */
    fun findTransactionByExternalId(externalId: String): TransactionObject? {
        val filters = HashMap<String, String>()
        filters["external_id"] = externalId
        val transactions = ArrayList<TransactionObject>()
        try {
            checkIfIsNecessaryOpenBase()
            val cursor = runQuery(filters)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                transactions.add(getTransactionFromBase(cursor))
                cursor.moveToNext()
            }
            cursor.close()
        } catch (e: Exception) {
            logger.error("Error findTransactionByExternalId with $externalId ", e)
        } finally {
            close()
        }

        return if (transactions.isNotEmpty()) transactions[0] else null
    }

    /**
     * Returns every matching row, or an empty list on error; the handle is closed in finally, so
     * callers that want it open again must reopen it.
     */
    fun findTransactionByFilter(filters: Map<String, String>): List<TransactionObject> {
        val transactions = ArrayList<TransactionObject>()
        try {
            checkIfIsNecessaryOpenBase()
            val cursor = runQuery(filters)
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                transactions.add(getTransactionFromBase(cursor))
                cursor.moveToNext()
            }
            cursor.close()
        } catch (e: Exception) {
            logger.error("Error findTransactionByFilter", e)
            LogUtils.loge(TAG, "findTransactionByFilter(Map<String, String> filters): ", e)
        } finally {
            close()
        }

        return transactions
    }

    fun findTransactionById(idFromBase: Int): TransactionObject? {
        return findTransactionWithId(idFromBase)
    }

    fun findTransactionWithAuthorizationCode(authorizationCode: String): TransactionObject? {
        val filters = HashMap<String, String>()
        filters.put("authorization_code", authorizationCode)
        return getSingleTransactionObject(filters)
    }

    /**
     * Both the id and the lookup result are asserted with !!, so a null id or an id with no row
     * throws NullPointerException instead of returning null. The id is bound as text, for example
     * 7 becomes "7".
     */
    fun findTransactionWithId(transactionId: Int?): TransactionObject {
        val filters = HashMap<String, String>()
        filters["id"] = transactionId!!.toString()

        val singleTransactionObject = getSingleTransactionObject(filters)
        return singleTransactionObject!!
    }

    /**
     * Looks up by the itk column, which getContentValues fills from initiatorTransactionKey.
     */
    fun findTransactionWithInitiatorTransactionKey(initiatorTransactionKey: String): TransactionObject? {
        val filters = HashMap<String, String>()
        filters["itk"] = initiatorTransactionKey
        return getSingleTransactionObject(filters)
    }

    /**
     * Lists rows for the user's sale_key, newest first by id, and writes each one to the debug
     * log. It neither catches errors nor closes the handle.
     */
    @Deprecated("")
    fun getAllBy(userModel: UserModel): List<TransactionObject> {
        checkIfIsNecessaryOpenBase()
        val transactions = ArrayList<TransactionObject>()
        // A missing key is bound as the text "null", as the quoted form did
        val cursor = sqLiteDatabase!!.rawQuery(
                "SELECT * FROM transaction_base WHERE sale_key = ? ORDER BY id DESC",
                arrayOf("${userModel.saleAffiliationKey}")
        )
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            transactions.add(getTransactionFromBase(cursor))
            cursor.moveToNext()
        }
        if (!transactions.isEmpty()) {
            log("========================= TRANSACTION BASE =========================")
            for (transaction in transactions) {
                log(transaction.toString())
            }
            log("====================================================================")
        }
        cursor.close()
        return transactions
    }

    /**
     * Returns all rows in whatever order SQLite yields them and logs each one. Unlike the filtered
     * finders, it leaves the handle open.
     */
    fun getAllTransactions(): List<TransactionObject> {
        checkIfIsNecessaryOpenBase()
        val transactions = ArrayList<TransactionObject>()
        val cursor = sqLiteDatabase!!.rawQuery(
                "SELECT * FROM transaction_base", null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            transactions.add(getTransactionFromBase(cursor))
            cursor.moveToNext()
        }
        if (!transactions.isEmpty()) {
            log("TRANSACTION BASE ===================================================")
            for (transaction in transactions) {
                log(transaction.toString())
            }
            log("====================================================================")
        }
        cursor.close()
        return transactions
    }

    /**
     * Like getAllTransactions, but rows come back with the highest id first.
     */
    fun getAllTransactionsOrderByIdDesc(): List<TransactionObject> {
        checkIfIsNecessaryOpenBase()
        val transactions = ArrayList<TransactionObject>()
        val cursor = sqLiteDatabase!!.rawQuery(
                "SELECT * FROM transaction_base ORDER BY id DESC", null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            transactions.add(getTransactionFromBase(cursor))
            cursor.moveToNext()
        }
        if (!transactions.isEmpty()) {
            log("TRANSACTION BASE ===================================================")
            for (transaction in transactions) {
                log(transaction.toString())
            }
            log("====================================================================")
        }
        cursor.close()
        return transactions
    }

    /**
     * Reads the table's entry in sqlite_sequence, the largest AUTOINCREMENT id SQLite has issued,
     * so deleting the newest rows does not lower it. It returns 0 when there is no entry or the
     * query throws.
     */
    fun getLastTransactionId(): Int {
        var lastTransactionId = 0
        try {
            checkIfIsNecessaryOpenBase()
            val cursor = sqLiteDatabase!!.query(
                    "sqlite_sequence", arrayOf("seq"), "name = ?", arrayOf("transaction_base"),
                    null, null, null, null)
            if (cursor.moveToFirst()) {
                lastTransactionId = cursor.getInt(cursor.getColumnIndex("seq"))
            }
            cursor.close()
        } catch (e: Exception) {
            logger.error(TAG, e)
            LogUtils.loge(TAG, "update", e)
            return lastTransactionId
        } finally {
            close()
        }

        return lastTransactionId
    }

    /**
     * Counts rows by running a full SELECT and reading the cursor's count, without reopening or
     * closing the handle.
     */
    fun getTransactionCount(): Int {
        val countQuery = "SELECT  * FROM transaction_base"

        val db = sqLiteDatabase
        val cursor = db!!.rawQuery(countQuery, null)

        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Same result as getAllTransactions.
     */
    fun selectAll(): List<TransactionObject> {
        return getAllTransactions()
    }

    @Deprecated("")
    fun selectAllTransactionBy(userModel: UserModel): List<TransactionObject> {
        return getAllBy(userModel)
    }

    /**
     * Writes every non-null mapped field over the row with the object's id; fields that are null
     * keep their stored values because getContentValues leaves them out.
     */
    fun update(transactionObject: TransactionObject) {
        try {
            // The counter goes up before the database is touched, so calls that later fail are
            // counted too.
            updates++
            checkIfIsNecessaryOpenBase()
            val values = getContentValues(transactionObject)
            // The id goes into the condition as a quoted literal, for example id = '12', and no
            // where arguments are passed.
            val condition = "id = '" + transactionObject.getIdFromBase() + "'"
            log(transactionObject.toString())
            log("update: $updates")
            sqLiteDatabase!!.update("transaction_base", values, condition, null)
        } catch (e: Exception) {
            logger.error(e.localizedMessage, e)
            LogUtils.loge(TAG, "update", e)
        } finally {
            close()
        }
    }

    /**
     * One logger shared by all instances; the instance methods call it as logger.
     */
    companion object {
        private val logger = StoneLogger.getLogger("InternalTransactionDAO")
    }
}
