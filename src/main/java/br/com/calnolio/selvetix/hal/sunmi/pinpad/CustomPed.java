/*
 * Shows the PIN entry screen using the layout SunMiPinpad supplies, and finds the digits label in
 * it by its tag. While resumed it publishes itself and a visible flag through static fields, so
 * pinpad code outside the activity can fill in the masked digits or finish the screen.
 */
package br.com.calnolio.selvetix.hal.sunmi.pinpad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calnolio.selvetix.hal.sunmi.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomPed extends Activity {

    private static final Logger logger = LoggerFactory.getLogger(CustomPed.class);
    /**
     * Set only between onResume and onPause, and null otherwise. Callers must check for null
     * before use.
     */
    private static CustomPed instance = null;
    private static Boolean visible = false;
    private TextView mInputBox;

    public static CustomPed getInstance() {
        return instance;
    }

    public static Boolean isVisible() {
        return visible;
    }

    /**
     * Depth-first search in child order that returns the first child whose tag matches. The
     * argument is cast to ViewGroup, so it must be one.
     */
    private View searchDeeplyByTag(View view, String tag) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getTag() != null && (child.getTag().equals(tag) || tag == (String) child.getTag())) {
                return child;
            } else if (child instanceof ViewGroup) {
                View fromChild = searchDeeplyByTag(child, tag);
                if (fromChild != null) {
                    return fromChild;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SunMiPinpad.getPinpadLayoutID());
        // The search runs after setContentView, because it walks the decor view that now holds the
        // inflated layout.
        mInputBox = (TextView) searchDeeplyByTag(getWindow().getDecorView(), "lblDigitsTag");
        if (mInputBox != null) {
            logger.debug("View encontrada 1");
            mInputBox.setText("");
        }
        this.setTheme(R.style.Theme_Transparent);
    }


    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        instance = this;
        // Clears the shown digits every time the screen comes back to the front.
        setPIN("");
    }

    /**
     * Does nothing when no tagged label was found.
     */
    public void setPIN(String pin) {
        if (mInputBox != null) {
            mInputBox.setText(pin);
        }
    }

}
