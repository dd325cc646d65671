/*
 * Opens the flag preferences file once per process through PreferencesCallable and zzd.zza and
 * caches it, so later calls get the same instance whatever Context they pass.
 */
package flags2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.flags.zzd;

public final class FlagPreferences {
    public static SharedPreferences cachedPreferences;

    public static SharedPreferences getPreferences(Context context) throws Exception {
        SharedPreferences sharedPreferences;
        // If zza throws, the cache stays null and the exception reaches the caller, so the next
        // call tries again.
        synchronized (SharedPreferences.class) {
            if (cachedPreferences == null) {
                cachedPreferences = (SharedPreferences) zzd.zza(new PreferencesCallable(context));
            }
            sharedPreferences = cachedPreferences;
        }
        return sharedPreferences;
    }
}
