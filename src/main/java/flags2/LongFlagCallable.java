/*
 * Defers a long lookup: call() reads key with getLong, falls back to defaultValue when the key is
 * missing, and boxes the result.
 */
package flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class LongFlagCallable implements Callable {
    public final Long defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public LongFlagCallable(SharedPreferences sharedPreferences, String key, Long defaultValue) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // defaultValue must not be null, because it is unboxed before the lookup.
        return Long.valueOf(this.preferences.getLong(this.key, this.defaultValue.longValue()));
    }
}
