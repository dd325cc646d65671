package pinpad;

import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.bc.PinpadOutputHandler;

import java.util.Map;

import app.pinpad.PinpadProviderApos;

/**
 * A pinpad: the command set a provider implements and the layers around it (logging, exception-safe
 * wrapper) forward. Each command returns the pinpad's return code, or a PinpadMessage carrying it;
 * commands that take a handler answer through it.
 */
public abstract class PinpadConfig {

    public Map<String, Object> params;
    public PinpadCallbacks callbacks;

    /**
     * Creates the device's pinpad provider and initialises it with the parameters and callbacks;
     * the provider's init gives the wrapped pinpad the caller uses.
     */
    public static PinpadConfig build(Map<String, Object> params, PinpadCallbacks callbacks) {
        return new PinpadProviderApos().init(params, callbacks);
    }

    public PinpadConfig init(Map<String, Object> params, PinpadCallbacks callbacks) {
        this.params = params;
        this.callbacks = callbacks;
        return this;
    }

    public Map<String, Object> params() {
        return params;
    }

    public PinpadCallbacks callbacks() {
        return callbacks;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        Object value = params.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int setProperty(String name, Object value) {
        params.put(name, value);
        return 0;
    }

    /** Tells whether this pinpad serves the device it runs on. */
    public abstract boolean check();

    public abstract int open();

    public abstract int close();

    public abstract int close(String message);

    public abstract void abort();

    public abstract int changeParameter(String input);

    public abstract int checkEvent(String input, PinpadOutputHandler handler);

    public abstract PinpadMessage defineWKPAN(String input);

    public abstract int display(String input);

    public abstract int displayEx(String input);

    public abstract PinpadMessage encryptBuffer(String input);

    public abstract PinpadMessage finishChip(String input);

    public abstract PinpadMessage finishChip(String input, String tags);

    public abstract int genericCmd(String input, PinpadOutputHandler handler);

    public abstract int getCard(String input, PinpadOutputHandler handler);

    public abstract PinpadMessage getDUKPT(String input);

    public abstract PinpadMessage getInfo(String input);

    public abstract int getKey(PinpadOutputHandler handler);

    public abstract int getPIN(String input, PinpadOutputHandler handler);

    public abstract PinpadMessage getTimeStamp(String input);

    public abstract int goOnChip(String input, PinpadOutputHandler handler);

    public abstract int goOnChip(String input, String tags, String tagsOpt, PinpadOutputHandler handler);

    public abstract int removeCard(String input, PinpadOutputHandler handler);

    public abstract int resumeGetCard();

    public abstract int tableLoadEnd();

    public abstract int tableLoadInit(String input);

    public abstract int tableLoadRec(String input);
}
