/*
 * When called, opens the private SharedPreferences named google_sdk_flags from the stored context;
 * FlagPreferences runs it and caches the result.
 */
package flags2;

import android.content.Context;

import java.util.concurrent.Callable;

public final class PreferencesCallable implements Callable {
    public final Context context;

    public PreferencesCallable(Context context) {
        this.context = context;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
    }
}
