/*
 * Holds a preferences, key and default triple and, when called, returns the int stored under key,
 * boxed as an Integer.
 */
package flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class IntegerFlagCallable implements Callable {
    public final Integer defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public IntegerFlagCallable(SharedPreferences sharedPreferences, String key, Integer defaultValue) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Unboxing needs a non-null defaultValue, and a non-int value under key makes getInt throw
        // ClassCastException.
        return Integer.valueOf(this.preferences.getInt(this.key, this.defaultValue.intValue()));
    }
}
