/*
 * Tests that MaterialTextView takes the line height from a text appearance, both when the
 * appearance is applied directly and when it is named inside a style, and that a theme can turn
 * this off. Each view is built on a ContextThemeWrapper over the Robolectric application, so the
 * theme is the only thing that differs between the first two tests.
 */
package material.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialTextViewTest {

    private static ContextThemeWrapper themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void textAppearanceGivesItsLineHeight() {
        MaterialTextView view = new MaterialTextView(themed(R.style.TestThemeWithLineHeight), null);
        // TestStyleWithLineHeight sets the 200 that the assertion expects.
        view.setTextAppearance(view.getContext(), R.style.TestStyleWithLineHeight);
        assertEquals(200, view.getLineHeight());
    }

    @Test
    public void lineHeightIsLeftAloneWhenTheThemeTurnsItOff() {
        MaterialTextView view =
                new MaterialTextView(themed(R.style.TestThemeWithLineHeightDisabled), null);
        view.setTextAppearance(view.getContext(), R.style.TestStyleWithLineHeight);
        // Only checks that the height is not 200, so the view's own default height can be
        // anything.
        assertNotEquals(200, view.getLineHeight());
    }

    @Test
    public void appearanceNamedByAStyleGivesTheLineHeight() {
        MaterialTextView view = new MaterialTextView(themed(R.style.TestThemeWithLineHeight), null, 0);
        // Null attributes and a zero default style attribute leave the style resource as the only
        // source for the appearance.
        view.applyLineHeight(null, 0, R.style.TestStyleWithLineHeightAppearance);
        assertEquals(200, view.getLineHeight());
    }
}
