/*
 * Wraps one boolean preference lookup as a Callable so it can run later; call() returns the value
 * stored under key, or defaultValue when key is absent.
 */
package flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanFlagCallable implements Callable {
    public final Boolean defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public BooleanFlagCallable(SharedPreferences sharedPreferences, String key, Boolean defaultValue) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // A null defaultValue throws NullPointerException when it is unboxed.
        return Boolean.valueOf(this.preferences.getBoolean(this.key, this.defaultValue.booleanValue()));
    }
}
