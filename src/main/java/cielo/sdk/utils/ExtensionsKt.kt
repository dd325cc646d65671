@file:JvmName("ExtensionsKt")

package cielo.sdk.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import com.google.gson.Gson

import java.io.File
import java.util.UUID

private const val TAG = "Extensions"

/**
 * An unknown or null name gives null instead of throwing, because the exception from enumValueOf
 * is caught. Matching is case-sensitive.
 */
internal inline fun <reified T: Enum<T>> String?.toEnum(): T? = runCatching {
    this?.let { enumValueOf<T>(it) }
}.getOrNull()

internal inline fun <reified T: Enum<T>> String?.toEnum(default: T): T = this.toEnum<T>() ?: default

/**
 * Converts a Map<String, Int> to a JSON string.
 */
internal fun Map<String, Int>.toJsonString(): String {
    val gson = Gson()
    return gson.toJson(this)
}

/**
 * Converts a List<Map<String, Int>> to a JSON string.
 */
internal fun List<Map<String, Int>>.toJsonString(): String {
    val gson = Gson()
    return gson.toJson(this)
}

/**
 * Saves the Bitmap to the Downloads folder using MediaStore and returns the Uri of the saved file.
 *
 * On Android 10 (API 29) and above, it uses [MediaStore] with [Environment.DIRECTORY_DOWNLOADS].
 * On older versions, it saves to the public Downloads directory via [Environment.getExternalStoragePublicDirectory].
 *
 * The file is saved in JPEG format with a randomly generated UUID name.
 *
 * @param context The application context used to access the content resolver.
 * @return The Uri pointing to the saved image file in the Downloads folder.
 * @throws Exception if the file can't be created or written.
 */
fun Bitmap.saveToDownloads(context: Context): Uri? {
    // A random UUID name keeps the file from colliding with existing entries in Downloads.
    val fileName = "${UUID.randomUUID()}.jpg"
    val mimeType = "image/jpeg"

    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
    }

    // From API 29 the location is set with RELATIVE_PATH. Older versions need an absolute path in
    // the DATA column instead.
    val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        contentValues.apply {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
    } else {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloadsDir, fileName)
        contentValues.apply {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        context.contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
    } ?: throw Exception("Failed to create MediaStore entry for file: $fileName")

    // Quality 100 is the highest JPEG setting. use closes the stream even when compression throws.
    context.contentResolver.openOutputStream(uri)?.use { stream ->
        val success = this.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        if (!success) {
            throw Exception("Failed to compress bitmap to JPEG format")
        }
    } ?: throw Exception("Failed to open output stream for URI: $uri")

    // This is never null here, because every failure above throws.
    return uri
}

/**
 * Tries to resolve a file from a given [Uri] using the [MediaStore] data column.
 *
 * - If successful, it returns a [File] for the stored path.
 * - If the row is not found, it returns `null`.
 * - If an error occurs, it logs the error and returns `null`.
 *
 * @receiver The [Uri] you want to resolve into a file.
 * @param context The context used to access the ContentResolver.
 * @return The [File] for the stored path, or `null` if it can't be resolved.
 */
fun Uri.toFile(context: Context): File? {
    return try {
        // Relies on the DATA column holding an absolute path. A null cursor returns null without
        // logging.
        val cursor: Cursor = context.contentResolver.query(
            this,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            null
        ) ?: return null

        cursor.use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // A null path in the row makes File throw, which is caught below, logged, and
                // returned as null.
                File(it.getString(columnIndex))
            } else {
                null
            }
        }
    } catch (e: Exception) {
        Log.e(TAG, "Failed to convert Uri to File", e)
        null
    }
}
