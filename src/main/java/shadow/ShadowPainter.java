/*
 * Paints soft shadows around rounded shapes: drawCorner fills an arc with a radial gradient and
 * drawEdge fills a strip with a linear gradient, each fading between darkShadowColor and a fully
 * transparent copy of the shadow color. The gradient arrays are static, shared by all instances
 * and rewritten on every draw, so drawing should happen on one thread at a time. Both draw methods
 * modify the RectF they are given.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowPainter {

    /**
     * Alphas on the 0 to 255 scale: 68 at the dark end and 20 at the midpoint, which sits halfway
     * along each gradient.
     */
    private static final int shadowBeginAlpha = 68;
    private static final int shadowMiddleAlpha = 20;
    private static final float shadowMiddlePos = 0.5f;

    public static final int[] radialColors = new int[4];
    public static final float[] radialPositions = {0f, 0f, shadowMiddlePos, 1.0f};

    public static final int[] linearColors = new int[3];
    public static final float[] linearPositions = {0f, shadowMiddlePos, 1.0f};

    public int lightShadowColor, midShadowColor, darkShadowColor;

    @NonNull public final Paint cornerShadowPaint, edgeShadowPaint;
    public final Path cornerPath;
    public final Paint cornerClipPaint;
    @NonNull public final Paint fillPaint;

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int shadowColor) {
        cornerPath = new Path();
        cornerClipPaint = new Paint();

        fillPaint = new Paint();

        // Must come after fillPaint is created, because setShadowColor sets fillPaint's color.
        setShadowColor(shadowColor);

        cornerClipPaint.setColor(Color.TRANSPARENT);

        cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        edgeShadowPaint = new Paint(cornerShadowPaint);
    }

    public void drawCorner(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF rect, int radius, float startAngle,
                           float angleRange) {
        // A negative angle range draws the shadow inside the corner
        boolean drawInsideCorner = angleRange < 0;
        Path corner = cornerPath;
        // For an inside corner no clip path is built and rect is not enlarged, and the gradient
        // runs from transparent at the center to dark at the rim.
        if (drawInsideCorner) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = lightShadowColor;
            radialColors[2] = midShadowColor;
            radialColors[3] = darkShadowColor;
        } else {
            // The wedge from the center along the arc is later clipped out, so only the ring
            // outside the shape gets shadow.
            corner.rewind();
            corner.moveTo(rect.centerX(), rect.centerY());
            corner.arcTo(rect, startAngle, angleRange);
            corner.close();
            // Enlarges the caller's rect by radius on every side so the gradient reaches radius
            // beyond the arc.
            rect.inset(-radius, -radius);

            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = darkShadowColor;
            radialColors[2] = midShadowColor;
            radialColors[3] = lightShadowColor;
        }
        float width = rect.width() / 2f;
        // Also avoids a zero-radius RadialGradient, which would throw, and a division by zero
        // below.
        if (width <= 0) {
            return;
        }
        // Example: a rect 40 wide after the inset and radius 10 give width 20, so the shadow
        // starts at 0.5 of the gradient radius and the middle stop lands at 0.75.
        float pos = 1.0f - (radius / width);
        radialPositions[1] = pos;

        radialPositions[2] = pos + ((1.0f - pos) / 2f);
        RadialGradient radialGradient = new RadialGradient(rect.centerX(), rect.centerY(), width, radialColors,
                radialPositions, Shader.TileMode.CLAMP);
        cornerShadowPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // Squeezes the y axis by height over width so the circular gradient follows a non-square
        // rect.
        canvas.scale(1.0f, rect.height() / rect.width());

        if (!drawInsideCorner) {
            canvas.clipPath(corner, Region.Op.DIFFERENCE);
            canvas.drawPath(corner, cornerClipPaint);
        }
        canvas.drawArc(rect, startAngle, angleRange, true, cornerShadowPaint);
        canvas.restore();
    }

    public void drawEdge(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF rect, int radius) {
        // Moves only the top edge up by radius and keeps the bottom; the gradient then runs from
        // transparent at the new top to dark at the bottom.
        rect.bottom += radius;
        rect.offset(0f, -radius);
        linearColors[0] = lightShadowColor;
        linearColors[1] = midShadowColor;
        linearColors[2] = darkShadowColor;
        LinearGradient linearGradient = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                linearColors, linearPositions, Shader.TileMode.CLAMP);
        edgeShadowPaint.setShader(linearGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect, edgeShadowPaint);
        canvas.restore();
    }

    @NonNull
    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setShadowColor(int shadowColor) {
        darkShadowColor = ColorUtils.setAlphaComponent(shadowColor, shadowBeginAlpha);
        midShadowColor = ColorUtils.setAlphaComponent(shadowColor, shadowMiddleAlpha);
        // Color.TRANSPARENT is 0, so this keeps the color's RGB at zero alpha, the fading end of
        // both gradients.
        lightShadowColor = ColorUtils.setAlphaComponent(shadowColor, Color.TRANSPARENT);
        fillPaint.setColor(darkShadowColor);
    }
}
