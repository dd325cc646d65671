/*
 * Captures a string lookup for later execution; call() returns preferences.getString(key,
 * defaultValue) with no unboxing.
 */
package flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class StringFlagCallable implements Callable {
    public final String defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public StringFlagCallable(SharedPreferences sharedPreferences, String key, String defaultValue) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Gives defaultValue, possibly null, when key is absent; a non-string value stored under
        // key makes getString throw ClassCastException.
        return this.preferences.getString(this.key, this.defaultValue);
    }
}
