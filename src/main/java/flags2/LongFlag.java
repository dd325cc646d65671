/*
 * Returns the long stored under key in the given preferences through a LongFlagCallable run by
 * zzd.zza; any Exception is logged under FlagDataUtils and answered with defaultValue, which may
 * itself be null.
 */
package flags2;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.flags.zzd;

public final class LongFlag extends Flag<Long> {
    public static Long readFlag(SharedPreferences sharedPreferences, String key, Long defaultValue) {
        try {
            return (Long) zzd.zza(new LongFlagCallable(sharedPreferences, key, defaultValue));
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", message.length() != 0 ? "Flag value not available, returning default: ".concat(message) : "Flag value not available, returning default: ");
            return defaultValue;
        }
    }
}
