/*
 * Tests that CircularRevealCardView hands back the reveal circle and scrim colour it was given.
 * The card is built on a Material Components theme and laid out at 200 by 200 before the values
 * are set.
 */
package reveal;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularRevealCardViewTest {

    @Test
    public void revealInfoAndScrimAreKept() {
        CircularRevealCardView card = new CircularRevealCardView(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        // Gives the card a size, so the reveal circle is set on a view that has bounds.
        card.layout(0, 0, 200, 200);

        card.setRevealInfo(new RevealInfo(10, 20, 30));
        card.setCircularRevealScrimColor(Color.RED);

        RevealInfo kept = card.getRevealInfo();
        // A delta of 0 requires the centre and radius to come back exactly as set.
        assertEquals(10, kept.centerX, 0);
        assertEquals(20, kept.centerY, 0);
        assertEquals(30, kept.radius, 0);
        // The scrim colour must come back as the same colour value.
        assertEquals(Color.RED, card.getCircularRevealScrimColor());
    }
}
