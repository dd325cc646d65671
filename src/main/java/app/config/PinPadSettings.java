/*
 * Provides one shared PinPadSettings object and one static PinPadConfigV2 that is built when the
 * class loads, with enable and disable setting the inherited enabled field.
 */
package app.config;

import com.sunmi.pay.hardware.aidlv2.bean.PinPadConfigV2;

import app.settings.BaseSettings;

public class PinPadSettings extends BaseSettings {

    public static final PinPadSettings INSTANCE = new PinPadSettings();
    public static PinPadConfigV2 pinPadConfig;

    static {
        pinPadConfig = new PinPadConfigV2();
    }

    public static PinPadSettings getInstance() {
        return INSTANCE;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

}
