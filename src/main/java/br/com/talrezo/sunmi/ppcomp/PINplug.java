package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;

/**
 * Settings shared by the pinpad components: the context (common to PINplug and SunmiKernel) and the
 * pinpad type with the keyboard layout description it was given.
 */
public class PINplug {

    private static Context mContext;
    private static int mPinpadType;
    private static String mLayoutInfo;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * @param type 1 for the terminal's own screen keyboard
     * @param layoutInfo JSON with the integer "layout" resource of the PIN screen
     */
    public static void setPinpadType(int type, String layoutInfo) {
        mPinpadType = type;
        mLayoutInfo = layoutInfo;
    }
}
