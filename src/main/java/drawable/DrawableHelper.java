/*
 * Static helpers for building drawables: centring an overlay on a background and shrinking it to
 * fit, tinting through DrawableCompat, adding the checked state to a state spec, reading a colour
 * list back, setting an outline path on each API level, and making a tint colour filter. They keep
 * no state, and layer and tint are defaults over layerWithSize and applyTint.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DrawableHelper {
    // Overlays a second drawable on top of a background, sized from the overlay's intrinsic size
    @Nullable
    public static Drawable layer(@Nullable Drawable background, @Nullable Drawable overlay) {
        return layerWithSize(background, overlay, -1, -1);
    }

    /**
     * With either drawable null the other is returned as is, so the result is null only when both
     * are. A size of -1 falls back to the overlay's intrinsic size, then to the background's.
     */
    @Nullable
    public static Drawable layerWithSize(
            @Nullable Drawable background,
            @Nullable Drawable overlay,
            @Px int overlayWidth,
            @Px int overlayHeight) {
        // Special cases
        if (background == null) {
            return overlay;
        } else if (overlay == null) {
            return background;
        }

        // Regular cases : Neither drawable is null
        if (overlayWidth == -1) {
            overlayWidth = getFallbackWidth(background, overlay);
        }
        if (overlayHeight == -1) {
            overlayHeight = getFallbackHeight(background, overlay);
        }

        // An overlay larger than the background in either direction is scaled down to fit while
        // keeping its aspect ratio, and the int casts truncate. Example: background 100x50 (ratio
        // 2) with overlay 300x100 (ratio 3) gives width 100 and height 33; an overlay of 200x200
        // (ratio 1) gives height 50 and width 50.
        if (overlayWidth > background.getIntrinsicWidth()
                || overlayHeight > background.getIntrinsicHeight()) {
            float ratio = (float) overlayWidth / (float) overlayHeight;
            float backgroundRatio =
                    (float) background.getIntrinsicWidth() / (float) background.getIntrinsicHeight();

            if (ratio >= backgroundRatio) {
                // Overlay is relatively wider than the background: fit it to the background's width
                overlayWidth = background.getIntrinsicWidth();
                overlayHeight = (int) (overlayWidth / ratio);
            } else {
                // Otherwise fit it to the background's height
                overlayHeight = background.getIntrinsicHeight();
                overlayWidth = (int) (ratio * overlayHeight);
            }
        }

        // Create the layers
        LayerDrawable d = new LayerDrawable(new Drawable[]{background, overlay});
        // Sets overlay's size and center
        d.setLayerSize(1, overlayWidth, overlayHeight);
        // Layer 1 is the overlay, so the size and centring apply to it while the background fills
        // the bounds.
        d.setLayerGravity(1, Gravity.CENTER);
        return d;
    }

    @Nullable
    public static Drawable tint(
            @Nullable Drawable drawable,
            @Nullable ColorStateList tintList,
            @Nullable PorterDuff.Mode tintMode) {
        return applyTint(drawable, tintList, tintMode, false);
    }

    /**
     * With a tint list, the drawable is wrapped and mutated so the tint does not reach state
     * shared with other instances, and the returned object may differ from the argument; the mode
     * is set only when given. Without a tint list, exactly true still mutates the original, and
     * false returns it untouched, which is what tint does.
     */
    @Nullable
    public static Drawable applyTint(
            @Nullable Drawable drawable,
            @Nullable ColorStateList tintList,
            @Nullable PorterDuff.Mode tintMode,
            boolean exactly) {
        if (drawable == null) {
            return null;
        }

        if (tintList != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, tintList);
            if (tintMode != null) {
                DrawableCompat.setTintMode(drawable, tintMode);
            }
        } else if (exactly) {
            drawable.mutate();
        }

        return drawable;
    }

    /**
     * The input array is never changed. Example: {a, checked} is returned as is, {a, 0, 0} becomes
     * the copy {a, checked, 0} by filling the first 0, and {a} becomes {a, checked}.
     */
    @NonNull
    public static int[] addCheckedState(@NonNull int[] stateSpec) {
        // If we already have a satisfied state then just return the state as-is
        for (int i = 0; i < stateSpec.length; i++) {
            final int curState = stateSpec[i];
            if (curState == android.R.attr.state_checked) {
                // Satisfied
                return stateSpec;
            } else if (curState == 0) {
                // The end of the spec, satisfy checked state
                int[] copy = stateSpec.clone();
                copy[i] = android.R.attr.state_checked;
                return copy;
            }
        }

        // Add checked
        int[] newSpec = Arrays.copyOf(stateSpec, stateSpec.length + 1);
        newSpec[stateSpec.length] = android.R.attr.state_checked;
        return newSpec;
    }

    @Nullable
    public static ColorStateList getColorStateListOrNull(@Nullable Drawable drawable) {
        // A null drawable fails both instanceof tests and gives null, as does any other type;
        // ColorStateListDrawable is read only on API 29 and up.
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        } else if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        } else {
            return null;
        }
    }

    /**
     * -1 is the intrinsic size of a drawable with no size of its own, so the background's height
     * is used in its place.
     */
    public static int getFallbackHeight(@NonNull Drawable background, @NonNull Drawable overlay) {
        int overlayHeight = overlay.getIntrinsicHeight();
        if (overlayHeight == -1) {
            overlayHeight = background.getIntrinsicHeight();
        }
        return overlayHeight;
    }

    /**
     * Width counterpart of getFallbackHeight, called by layerWithSize when overlayWidth is -1.
     */
    public static int getFallbackWidth(@NonNull Drawable background, @NonNull Drawable overlay) {
        int overlayWidth = overlay.getIntrinsicWidth();
        if (overlayWidth == -1) {
            overlayWidth = background.getIntrinsicWidth();
        }
        return overlayWidth;
    }

    // Outline.setPath needs API 30; earlier versions only accept convex paths
    public static void setOutlinePath(@NonNull Outline outline, @NonNull Path path) {
        // API 29 tries setConvexPath and ignores its rejection of a non-convex path, while older
        // levels test isConvex first; either way such a path leaves the outline as it was.
        if (Build.VERSION.SDK_INT >= 30) {
            outline.setPath(path);
        } else if (Build.VERSION.SDK_INT >= 29) {
            try {
                outline.setConvexPath(path);
            } catch (final IllegalArgumentException ignored) {
                // non-convex paths are left out
            }
        } else if (path.isConvex()) {
            outline.setConvexPath(path);
        }
    }

    @Nullable
    public static PorterDuffColorFilter createColorFilter(@NonNull Drawable drawable, @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        // Both the tint and the mode are needed, or the result is null. The colour is the tint's
        // colour for the drawable's current state, or transparent when the list has none for that
        // state.
        if (tint != null && tintMode != null) {
            int colorForState = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(colorForState, tintMode);
        }
        return null;
    }
}
