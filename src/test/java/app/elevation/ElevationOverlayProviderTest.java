/*
 * Checks the elevation overlay provider under Robolectric. Under a dark Material theme it lightens
 * the surface as elevation rises, keeps alpha, and leaves other colours and zero elevation alone.
 * Under a light theme it is off. Its overlay alpha is checked at known elevations, and an accent
 * colour is checked to tint the blended overlay.
 */
package app.elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayProviderTest {

    @Test
    public void darkThemeSurfaceIsLightenedByElevation() {
        ContextThemeWrapper context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents);
        ElevationOverlayProvider provider = new ElevationOverlayProvider(context);
        // The theme's colorSurface, with 0 if the attribute is not set.
        int surface = MaterialColors.getColor(context, R.attr.colorSurface, 0);

        assertTrue(provider.isEnabled());
        // The elevation is given as 16 times displayDensity.
        int raised = provider.applyElevationOverlay(surface, 16 * provider.displayDensity);
        assertTrue(Color.red(raised) > Color.red(surface));
        assertEquals(Color.alpha(surface), Color.alpha(raised));
        // Blending the surface with its alpha bits cleared gives the same RGB, so the surface is
        // recognised whatever its alpha and the input alpha is kept.
        assertEquals(raised & 0x00FFFFFF,
                provider.applyElevationOverlay(surface & 0x00FFFFFF, 16 * provider.displayDensity));
        // Zero elevation returns the surface unchanged.
        assertEquals(surface, provider.applyElevationOverlay(surface, 0));
        // A colour other than the surface is returned untouched even when raised.
        assertEquals(Color.RED, provider.applyElevationOverlay(Color.RED, 16 * provider.displayDensity));
    }

    @Test
    public void lightThemeLeavesTheSurfaceAsItIs() {
        ElevationOverlayProvider provider = new ElevationOverlayProvider(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        assertFalse(provider.isEnabled());
        // With the overlay off, even an elevation of 100 changes nothing.
        assertEquals(Color.WHITE, provider.applyElevationOverlay(Color.WHITE, 100));
    }

    @Test
    public void overlayAlphaGrowsWithTheLogarithmOfElevationInDp() {
        ElevationOverlayProvider provider =
                new ElevationOverlayProvider(true, Color.WHITE, 0, Color.BLACK, 2f);
        // 16 at a density of 2 is 8 dp, which is expected to give an alpha of about 0.119.
        assertEquals(0.119f, provider.calculateOverlayAlpha(16), 0.001f);
        // A negative elevation gives no overlay.
        assertEquals(0f, provider.calculateOverlayAlpha(-1), 0f);
        // With the last constructor argument at 0, the same elevation gives alpha 0.
        assertEquals(0f, new ElevationOverlayProvider(true, Color.WHITE, 0, Color.BLACK, 0f)
                .calculateOverlayAlpha(16), 0f);
    }

    @Test
    public void accentColorIsLaidOverTheOverlay() {
        int plain = new ElevationOverlayProvider(true, Color.WHITE, 0, Color.BLACK, 1f)
                .blendOverlay(Color.BLACK, 8);
        int accented = new ElevationOverlayProvider(true, Color.WHITE, Color.BLUE, Color.BLACK, 1f)
                .blendOverlay(Color.BLACK, 8);
        assertNotEquals(plain, accented);
        // Blue as the third argument raises the blue channel of the blended result.
        assertTrue(Color.blue(accented) > Color.blue(plain));
    }
}
