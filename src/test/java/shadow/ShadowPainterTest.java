/*
 * Tests ShadowPainter by drawing into a real bitmap and reading back pixel alpha. Native graphics
 * mode makes Robolectric rasterise for real, so the pixels hold what was drawn. The edge test
 * checks the shadow grows out from the rect and fades with distance; the corner tests check the
 * rect is grown and the shape's own area left clear, and that an empty corner draws nothing.
 */
package shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowPainterTest {

    @Test
    public void edgeShadowFadesFromDarkAtTheShapeToClearAtItsEnd() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A zero-height rect along y = 20, so the shadow has only an edge to grow from.
        RectF rect = new RectF(0, 20, 40, 20);
        new ShadowPainter(Color.BLACK).drawEdge(new Canvas(bitmap), new Matrix(), rect, 20);

        // drawEdge changes the rect passed in: a 20-pixel shadow moves its top from 20 to 0.
        assertEquals(new RectF(0, 0, 40, 20), rect);
        int nearShape = Color.alpha(bitmap.getPixel(20, 19));
        int middle = Color.alpha(bitmap.getPixel(20, 10));
        int far = Color.alpha(bitmap.getPixel(20, 0));
        // Alpha must fall from row 19, just beside the shape, through row 10 to row 0.
        assertTrue(nearShape > middle && middle > far);
        // The darkest pixel must be 68, give or take 4.
        assertEquals(68, nearShape, 4);
        // Row 30 is on the other side of the edge and gets no shadow.
        assertEquals(0, Color.alpha(bitmap.getPixel(20, 30)));
    }

    @Test
    public void cornerShadowGrowsTheRectAndSparesTheShapesOwnCorner() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        RectF rect = new RectF(10, 10, 30, 30);
        // A 10-pixel corner around the 20 by 20 square from 10 to 30.
        new ShadowPainter(Color.BLACK).drawCorner(new Canvas(bitmap), new Matrix(), rect, 10, 180, 90);

        // The rect grows by 10 on every side, from (10, 10, 30, 30) to (0, 0, 40, 40).
        assertEquals(new RectF(0, 0, 40, 40), rect);
        // (18, 18) lies inside the shape, which the corner leaves clear, while (8, 8) lies in the
        // grown band and is shaded.
        assertEquals(0, Color.alpha(bitmap.getPixel(18, 18)));
        assertTrue(Color.alpha(bitmap.getPixel(8, 8)) > 0);
    }

    @Test
    public void emptyCornerDrawsNothing() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A zero-size rect and zero shadow size, with no matrix, must leave the centre pixel fully
        // clear.
        new ShadowPainter().drawCorner(new Canvas(bitmap), null, new RectF(5, 5, 5, 5), 0, 0, -90);
        assertEquals(0, Color.alpha(bitmap.getPixel(5, 5)));
    }
}
