package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/**
 * Inflates the receipt layouts at the printer's width and draws them to bitmaps as tall as their
 * content.
 */
object PrintViewHelper {
    /**
     * Width of the printer's line in dots.
     */
    private const val PRINT_WIDTH = 384

    fun inflateViewBaseOnMeasureSpec(context: Context, @LayoutRes layoutRes: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutRes, null)
        measure(view)
        return view
    }

    /**
     * Measures the view again, since its fields were filled after inflation, and draws it on white.
     */
    fun generateBitmapFromView(view: View): Bitmap {
        measure(view)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    private fun measure(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(PRINT_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
