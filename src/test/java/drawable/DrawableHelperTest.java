/*
 * Checks DrawableHelper's drawable utilities: tinting with a ColorStateList and picking the colour
 * filter for the drawable's current state, layering an overlay on a background while shrinking it
 * to fit, adding the checked state to a state spec, and turning a ColorDrawable into a colour
 * list.
 */
package drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableHelperTest {

    private static final int CHECKED = android.R.attr.state_checked;

    /**
     * A GradientDrawable sized this way has a fixed intrinsic size and no single colour, which the
     * last test relies on.
     */
    private static Drawable sized(int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        return drawable;
    }

    @Test
    public void drawableIsTintedWithTheColourOfItsState() {
        ColorStateList tint = new ColorStateList(
                new int[][] {{CHECKED}, {}}, new int[] {Color.RED, Color.BLUE});
        Drawable drawable = DrawableHelper.tint(new ColorDrawable(Color.WHITE), tint, PorterDuff.Mode.SRC_IN);
        // The state now contains state_checked, so it matches the tint's first entry and RED is
        // chosen over BLUE.
        drawable.setState(DrawableHelper.addCheckedState(new int[0]));

        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                DrawableHelper.createColorFilter(drawable, tint, PorterDuff.Mode.SRC_IN));
        // A null mode yields no filter at all.
        assertNull(DrawableHelper.createColorFilter(drawable, tint, null));
        Drawable untinted = new ColorDrawable(Color.WHITE);
        // A null tint returns the same drawable unchanged, and a null drawable gives null.
        assertSame(untinted, DrawableHelper.tint(untinted, null, PorterDuff.Mode.SRC_IN));
        assertNull(DrawableHelper.tint(null, tint, PorterDuff.Mode.SRC_IN));
    }

    @Test
    public void overlayLargerThanTheBackgroundIsShrunkKeepingItsRatio() {
        // A 200x100 overlay on 100x100 is limited by width: the scale is 100/200 = 0.5, giving
        // 100x50.
        LayerDrawable wide = (LayerDrawable) DrawableHelper.layer(sized(100, 100), sized(200, 100));
        assertEquals(100, wide.getLayerWidth(1));
        assertEquals(50, wide.getLayerHeight(1));

        // A 50x200 overlay is limited by height: the scale is 100/200 = 0.5, giving 25x100.
        LayerDrawable tall = (LayerDrawable) DrawableHelper.layer(sized(100, 100), sized(50, 200));
        assertEquals(25, tall.getLayerWidth(1));
        assertEquals(100, tall.getLayerHeight(1));

        // An overlay that already fits keeps its own size of 40x30.
        LayerDrawable small = (LayerDrawable) DrawableHelper.layer(sized(100, 100), sized(40, 30));
        assertEquals(40, small.getLayerWidth(1));
        assertEquals(30, small.getLayerHeight(1));

        Drawable background = sized(10, 10);
        // With no overlay the background itself comes back, not a LayerDrawable.
        assertSame(background, DrawableHelper.layer(background, null));
    }

    @Test
    public void checkedStateFillsTheFirstFreeSlotOrIsAppended() {
        int[] spec = {1, 0, 0};
        // The first zero, at index 1, takes CHECKED, and the input array is left unchanged.
        assertArrayEquals(new int[] {1, CHECKED, 0}, DrawableHelper.addCheckedState(spec));
        assertArrayEquals(new int[] {1, 0, 0}, spec);
        // With no free zero slot, CHECKED is appended and the array grows by one.
        assertArrayEquals(new int[] {1, CHECKED}, DrawableHelper.addCheckedState(new int[] {1}));
        int[] checked = {CHECKED};
        // A spec that already holds CHECKED is returned as the same array.
        assertSame(checked, DrawableHelper.addCheckedState(checked));
    }

    @Test
    public void colourDrawableGivesItsColourAsAList() {
        assertEquals(Color.GREEN,
                DrawableHelper.getColorStateListOrNull(new ColorDrawable(Color.GREEN)).getDefaultColor());
        assertNull(DrawableHelper.getColorStateListOrNull(sized(1, 1)));
    }
}
