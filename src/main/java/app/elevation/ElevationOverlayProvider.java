/*
 * Tints theme surface colors by elevation. The Context constructor reads the overlay switch,
 * overlay color, accent color and surface color from theme attributes, and also reads the display
 * density. applyElevationOverlay blends only when overlays are enabled and the color equals the
 * surface color. blendOverlay gets its alpha from calculateOverlayAlpha.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {

    /**
     * Math.round(5.1) gives 5, so the accent layer is drawn at an alpha of 5 out of 255.
     */
    public static final int ACCENT_OVERLAY_ALPHA = (int) Math.round(5.1);

    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(@NonNull Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(
            boolean enabled,
            @ColorInt int overlayColor,
            @ColorInt int accentColor,
            @ColorInt int surfaceColor,
            float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    public float calculateOverlayAlpha(float elevation) {
        // A non-positive density returns 0, which also avoids dividing by zero below; zero or
        // negative elevation returns 0 as well.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0f;
        }

        float elevationDp = elevation / displayDensity;
        // Example: an elevation of 8 px at density 2 is 4 dp. log1p(4) is about 1.609, so the
        // opacity is about 9.24 percent and the method returns about 0.092.
        float opacity = 4.5f * (float) Math.log1p(elevationDp) + 2;
        return Math.min(opacity / 100, 1f);
    }

    @ColorInt
    public int blendOverlay(@ColorInt int color, float elevation) {
        float overlayAlpha = calculateOverlayAlpha(elevation);
        int alpha = Color.alpha(color);
        color = ColorUtils.setAlphaComponent(color, 255);
        color = MaterialColors.layer(color, overlayColor, overlayAlpha);

        if (overlayAlpha > 0.0f && accentColor != Color.TRANSPARENT) {
            int accentOverlay = ColorUtils.setAlphaComponent(accentColor, ACCENT_OVERLAY_ALPHA);
            color = MaterialColors.layer(color, accentOverlay);
        }

        return ColorUtils.setAlphaComponent(color, alpha);
    }

    @ColorInt
    public int applyElevationOverlay(@ColorInt int color, float elevation) {
        return (enabled && isSurfaceColor(color)) ? blendOverlay(color, elevation) : color;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public final boolean isSurfaceColor(@ColorInt int color) {
        // The argument's alpha is ignored, but surfaceColor is compared as stored, so a
        // surfaceColor that is not fully opaque never matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }
}
