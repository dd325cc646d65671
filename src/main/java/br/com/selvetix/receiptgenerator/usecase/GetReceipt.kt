/*
 * Declares the contract that turns a receipt type into printable bitmaps.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.graphics.Bitmap
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt

interface GetReceipt {
    fun run(type: PrintTypeReceipt): List<Bitmap>
}
