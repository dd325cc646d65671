/*
 * Maps content-provider calls on a single receipt/ path under the given authority onto a
 * ReceiptDataSource. query builds a MatrixCursor with id, type name and encoded image columns. Its
 * rows come either from one receipt chosen by a JSON selection or from the latest receipt of each
 * type. update decodes ContentValues and saves the image, delete clears all receipts, and insert
 * always throws.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.api.util.toBitmap
import br.com.calnolio.selvetix.datacontainer.api.util.toEncodedString
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ReceiptDatabaseProvider(private val receiptDataSource: ReceiptDataSource, private val authority: String): DatabaseProvider {

    /**
     * Only URIs with this authority and the receipt/ path map to MATCHED_CODE; any other URI makes
     * verifyUriMatching throw.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "receipt/", MATCHED_CODE)
        }
    }

    private val columns = arrayOf(
        Receipt.ID,
        Receipt.TYPE,
        Receipt.IMAGE
    )

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Ignores the uri and selection and wipes every receipt. It returns 1 when the receipts
        // folder was deleted and 0 when it was absent or could not be removed.
        return if (receiptDataSource.deleteAll()) 1 else 0
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        throw UnsupportedOperationException(uri)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        verifyUriMatching(uri)
        val cursor = MatrixCursor(columns)
        var receiptIsSet = false
        // The selection is a JSON object. For example, {"type":"CANCEL_CLIENT","id":"42"} reads
        // cancel/42/client.png, and leaving out id reads the latest CANCEL_CLIENT receipt.
        selection?.let {whereContent ->
            val mapType = object : TypeToken<Map<String, String>>() {}.type
            val whereMap: Map<String, String> = Gson().fromJson(whereContent, mapType)
            // A selection without a type returns a null cursor; an unknown type name makes valueOf
            // throw IllegalArgumentException.
            val receiptType = whereMap["type"]?.let { ReceiptTypeEnum.valueOf(it) } ?: return null
            val receiptId = whereMap["id"]
            // A missing receipt surfaces as FileNotFoundException from the data source rather than
            // as an empty cursor.
            val receipt =
                if (receiptId != null) receiptDataSource.get(
                    receiptType,
                    receiptId
                )
                else receiptDataSource.get(receiptType)
            receiptIsSet = true
            cursor.newRow()
                .add(Receipt.ID, receipt.id)
                .add(Receipt.TYPE, receipt.type.name)
                .add(Receipt.IMAGE, receipt.image.toEncodedString())
        }
        // Reached only when there is no selection. It adds one row per type whose latest receipt
        // file exists, possibly none.
        if (!receiptIsSet) {
            receiptDataSource.getReceiptAvailability().forEach { receipt ->
                cursor.newRow()
                    .add(Receipt.ID, receipt.id)
                    .add(Receipt.TYPE, receipt.type.name)
                    .add(Receipt.IMAGE, receipt.image.toEncodedString())
            }
        }
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        verifyUriMatching(uri)
        // Values need the ID, TYPE and IMAGE keys. The result is 1 on a successful save and 0 when
        // saving fails or values is null.
        values?.let {
            val receiptId = it.getAsString(Receipt.ID)
            val receiptType = ReceiptTypeEnum.valueOf(it.getAsString(Receipt.TYPE))
            val receiptImage = it.getAsString(Receipt.IMAGE).toBitmap()
            return if (receiptDataSource.save(
                    receiptTypeEnum = receiptType,
                    receipt = receiptImage,
                    receiptId = receiptId
                )
            ) 1 else 0
        }
        return 0
    }

    private fun verifyUriMatching(uri: Uri) {
        if (uriMatcher.match(uri) != MATCHED_CODE) {
            throw UnsupportedOperationException(uri)
        }
    }

    companion object {
        private const val MATCHED_CODE = 1
    }
}
