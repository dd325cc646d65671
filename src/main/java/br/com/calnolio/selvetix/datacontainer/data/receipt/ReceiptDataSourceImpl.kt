/*
 * Stores receipt bitmaps as PNG files under the app's files directory, in receipts/payment/<id>/
 * or receipts/cancel/<id>/, with client.png and merchant.png holding the two sides of one id.
 * Reading and saving set the shared receiptId field before building a path, because
 * getReceiptFilePath reads that field rather than taking an id. Saving removes every other id
 * directory in the same folder, so each folder normally holds one id. Reading without an id takes
 * the first directory listed there. Every built path is checked to resolve inside its type folder
 * before any file is touched.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ReceiptDataSourceImpl(val context: Context) : ReceiptDataSource {

    /**
     * Id read by getReceiptFilePath; it is lateinit, so building a path before any get or save has
     * assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var receiptId: String
    /**
     * Root folder, such as <filesDir>/receipts/, fixed when the object is built; it and the
     * payment and cancel paths below end with a slash so names can be appended directly.
     */
    private val prefixPath = "${context.filesDir}/$RECEIPTS_FOLDER/"
    private val paymentPath = "${prefixPath}$PAYMENT_FOLDER_NAME/"
    private val cancelPath = "${prefixPath}$CANCEL_FOLDER_NAME/"

    /**
     * getLatestReceiptId throws FileNotFoundException when the type folder is missing or empty;
     * otherwise its id goes to the id-based overload.
     */
    override fun get(receiptTypeEnum: ReceiptTypeEnum): Receipt {
        return get(receiptTypeEnum, getLatestReceiptId(receiptTypeEnum))
    }

    override fun get(receiptTypeEnum: ReceiptTypeEnum, receiptId: String): Receipt {
        // Must come before getReceiptFilePath, which builds the path from this field.
        this.receiptId = receiptId
        val filePath = getReceiptFilePath(receiptTypeEnum)
        // For example, PAYMENT_CLIENT with id 42 looks for
        // <filesDir>/receipts/payment/42/client.png.
        if (!File(filePath).exists()) {
            throw FileNotFoundException("Receipt not found!")
        }
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val receipt = BitmapFactory.decodeFile(filePath, options)
        return Receipt(
            this.receiptId,
            receiptTypeEnum,
            receipt
        )
    }

    override fun getReceiptAvailability(): List<Receipt> {
        val receiptNeedle = mutableListOf<Receipt>()
        // Walks every type. Only a failure to find a latest id is caught and printed, and that
        // type is skipped; errors from get itself still propagate.
        ReceiptTypeEnum.values().forEach { rte ->
            val lastRecordId = try {
                getLatestReceiptId(rte)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            lastRecordId?.let {
                this.receiptId = it
                val filePath = getReceiptFilePath(rte)
                // Client and merchant share one id folder, so the folder can exist while this
                // side's file does not; such types are left out.
                if (File(filePath).exists()) {
                    receiptNeedle.add(get(rte, this.receiptId))
                }
            }
        }
        return receiptNeedle
    }

    override fun save(
        receiptTypeEnum: ReceiptTypeEnum,
        receiptImage: Bitmap,
        receiptId: String
    ): Boolean {
        this.receiptId = receiptId
        val receiptBaseDirectory = getDirectory(receiptTypeEnum)
        val archivePath = getReceiptFilePath(receiptTypeEnum)
        val receiptArchive = File(archivePath)
        val receiptDirectory = File(receiptBaseDirectory)

        return try {
            // Deletes the other id directories in the type folder before writing. Saving
            // PAYMENT_MERCHANT for id 42 removes payment/41/ but keeps payment/42/client.png.
            cleanOthersReceiptDirectories(receiptDirectory, "$receiptBaseDirectory${this.receiptId}")
            createDirectoryIfNeeded("$receiptBaseDirectory${this.receiptId}/")
            // createNewFile needs the directory created just above. Its false result for an
            // existing file is ignored, and FileOutputStream then overwrites that file.
            receiptArchive.createNewFile()
            writeImageOnFile(receiptImage, receiptArchive)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun deleteAll(): Boolean {
        // Finds the receipts folder among the filesDir entries and deletes it with all its
        // contents; the result is false when the folder is absent or deleteRecursively fails.
        return context.filesDir?.listFiles(FileFilter {it.name == RECEIPTS_FOLDER})?.firstOrNull()?.deleteRecursively() ?: false
    }

    @Throws(Exception::class)
    private fun getReceiptFilePath(type: ReceiptTypeEnum): String {
        val path = when (type) {
            ReceiptTypeEnum.PAYMENT_CLIENT -> "$paymentPath$receiptId/$CLIENT_RECEIPT_FILENAME"
            ReceiptTypeEnum.PAYMENT_MERCHANT -> "$paymentPath$receiptId/$MERCHANT_RECEIPT_FILENAME"
            ReceiptTypeEnum.CANCEL_CLIENT -> "$cancelPath$receiptId/$CLIENT_RECEIPT_FILENAME"
            ReceiptTypeEnum.CANCEL_MERCHANT -> "$cancelPath$receiptId/$MERCHANT_RECEIPT_FILENAME"
        }
        // An id that would leave the type folder, such as one containing .., makes this throw
        // FileNotFoundException.
        return requireInsideDirectory(path, getDirectory(type))
    }

    @Throws(IOException::class)
    private fun requireInsideDirectory(path: String, directory: String): String {
        // Canonical forms resolve .. and symlinks. Appending the separator stops a sibling such as
        // payment2 from passing the prefix test against payment, and it also rejects the base
        // folder itself.
        val base = File(directory).canonicalFile
        val target = File(path).canonicalFile
        if (!target.path.startsWith(base.path + File.separator)) {
            throw FileNotFoundException("Receipt not found!")
        }
        // Returns the path as given, not its canonical form.
        return path
    }

    @Throws(FileNotFoundException::class)
    private fun getLatestReceiptId(type: ReceiptTypeEnum): String {
        val typePath = getDirectory(type)
        val receiptCollectionDirectory = File(typePath)
        return when (type) {
            ReceiptTypeEnum.PAYMENT_CLIENT -> {
                fetchFirstOccurrence(receiptCollectionDirectory)
            }
            ReceiptTypeEnum.PAYMENT_MERCHANT -> {
                fetchFirstOccurrence(receiptCollectionDirectory)
            }
            ReceiptTypeEnum.CANCEL_CLIENT -> {
                fetchFirstOccurrence(receiptCollectionDirectory)
            }
            ReceiptTypeEnum.CANCEL_MERCHANT -> {
                fetchFirstOccurrence(receiptCollectionDirectory)
            }
        }
    }

    @Throws(FileNotFoundException::class)
    private fun fetchFirstOccurrence(dir: File): String {
        // listFiles gives null for a missing folder and an empty array for an empty one, and both
        // end in FileNotFoundException. Otherwise the first listed entry, file or directory,
        // becomes the id.
        return dir.listFiles()?.firstOrNull()?.name ?: throw FileNotFoundException("Receipt not found!")
    }

    private fun getDirectory(type: ReceiptTypeEnum): String {
        return when (type) {
            ReceiptTypeEnum.PAYMENT_CLIENT,
            ReceiptTypeEnum.PAYMENT_MERCHANT -> paymentPath
            ReceiptTypeEnum.CANCEL_CLIENT,
            ReceiptTypeEnum.CANCEL_MERCHANT -> cancelPath
        }
    }

    private fun createDirectoryIfNeeded(path: String) {
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
    }

    private fun cleanOthersReceiptDirectories(path: File, currentReceiptId: String) {
        if (path.exists()) {
            // it.path matches currentReceiptId because File drops the base path's trailing slash,
            // giving <base>/<name>, which equals <base><id>. Plain files are never deleted.
            path.listFiles(FileFilter { it.isDirectory && it.path != currentReceiptId })
                ?.forEach { it.deleteRecursively() }
        }
    }

    private fun writeImageOnFile(image: Bitmap, file: File): Boolean {
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality value for it.
            image.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, fos)
            // Success is judged from the written file, which must exist and be non-empty.
            file.exists() && file.length() > 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            try {
                // Closed in finally, so the stream is released whether or not compress throws.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val CANCEL_FOLDER_NAME = "cancel"
        private const val CLIENT_RECEIPT_FILENAME = "client.png"
        private const val IMAGE_QUALITY = 100
        private const val MERCHANT_RECEIPT_FILENAME = "merchant.png"
        private const val PAYMENT_FOLDER_NAME = "payment"
        private const val RECEIPTS_FOLDER = "receipts"
    }
}
