/*
 * Keeps a running integer total in one text file in a folder on external storage.
 * incrementPixelSizeStorage reads the stored number, adds to it and writes it back. A read that
 * fails for any reason returns 0, so a missing file starts the count at zero. Each public method
 * first calls verifyFolder, which sets the folder path that all instances share. Errors are
 * printed and swallowed, never thrown to callers.
 */
package br.com.calnolio.selvetix.hal.api.printer

import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import org.slf4j.LoggerFactory

/**
 * PrintPixelStorage
 */
class PrintPixelStorage(val context: Context) {
    companion object {
        private const val FILE_NAME = "savePixelSizeWhenPrinted.txt"
        private const val FOLDER_NAME = "PRINTER"
        /**
         * Starts as "default" and is overwritten by verifyFolder before every file access.
         */
        private var PATH_FOLDER = "default"
        private val logger = LoggerFactory.getLogger("PrintPixelStorage")
    }

    /**
     * Sets the printer folder path on external storage and creates the folder if it doesn't exist
     */
    private fun verifyFolder() {
        PATH_FOLDER = Environment.getExternalStorageDirectory().absolutePath + File.separator + FOLDER_NAME
        val folder = File(PATH_FOLDER)
        if (!folder.exists()) {
            logger.debug("create new printer folder")
            // mkdir creates only the last folder level, not any missing parent.
            folder.mkdir()
        }
    }

    fun incrementPixelSizeStorage(pixelSize: Int) {
        verifyFolder()
        try {
            // For example, with "120" stored and pixelSize 30, "150" is written.
            val savedPixelSize = readPixelStorage()
            writePixelStorage(savedPixelSize + pixelSize)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun readPixelStorage(): Int {
        return try {
            verifyFolder()
            val fileInputStream = FileReader(File(PATH_FOLDER, FILE_NAME))
            val bufferReader = BufferedReader(fileInputStream)
            var savedPixelSize = ""
            // Lines are joined without separators, so "12" then "3" parses as 123.
            bufferReader.forEachLine { savedPixelSize += it }
            // Throws on empty or non-numeric text; the catch below then returns 0.
            savedPixelSize.toInt()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            0
        }
    }

    fun writePixelStorage(pixelSize: Int) {
        try {
            verifyFolder()
            val fileOutputStream = FileOutputStream(File(PATH_FOLDER, FILE_NAME))
            val pixelSizeByteArray = pixelSize.toString().toByteArray()
            // FileOutputStream replaces the old content, so the file holds only the new number.
            fileOutputStream.use { it.write(pixelSizeByteArray) }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}
