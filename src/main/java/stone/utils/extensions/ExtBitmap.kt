/*
 * Draws a half-size drawable over a copy of the receiver and returns a new RGB_565 bitmap of the
 * receiver's size. The receiver itself is only read.
 */
package stone.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

private const val ORIGINAL_BITMAP_LEFT_OFFSET = 0f
private const val ORIGINAL_BITMAP_TOP_OFFSET = 0f
private const val SCALED_WATERMARK_LEFT_OFFSET = -140f
private const val SCALED_WATERMARK_TOP_OFFSET = -30f
private const val WATERMARK_SCALE_DENOMINATOR = 2

internal fun Bitmap.addWatermark(context: Context, @DrawableRes background : Int): Bitmap {
    val drawable = ContextCompat.getDrawable(context, background)
    // The resource must be a BitmapDrawable; a null or other drawable type makes this cast throw.
    val drawableBitmap = (drawable as BitmapDrawable).bitmap
    // Integer division halves each side and truncates odd sizes, so a 401x200 drawable becomes
    // 200x100; false means no filtering while scaling.
    val scaledWatermark = Bitmap.createScaledBitmap(
        drawableBitmap,
        drawableBitmap.width / WATERMARK_SCALE_DENOMINATOR,
        drawableBitmap.height / WATERMARK_SCALE_DENOMINATOR,
        false
    )
    // RGB_565 has no alpha channel, so the result is opaque.
    val newBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565)
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(this, ORIGINAL_BITMAP_LEFT_OFFSET, ORIGINAL_BITMAP_TOP_OFFSET, null)
    // The negative offsets put the watermark's top-left 140 px left of and 30 px above the canvas
    // origin, so only the part of it beyond x=140 and y=30 in its own coordinates lands on the
    // canvas.
    canvas.drawBitmap(scaledWatermark, SCALED_WATERMARK_LEFT_OFFSET, SCALED_WATERMARK_TOP_OFFSET, null)
    return newBitmap
}
