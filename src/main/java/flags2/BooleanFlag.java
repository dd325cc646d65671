package flags2;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.flags.zzd;

public final class BooleanFlag extends Flag<Boolean> {
    public static Boolean readFlag(SharedPreferences sharedPreferences, String str, Boolean bool) {
        try {
            // Any exception from reading the preference is logged as a warning, and the caller's
            // default is returned instead.
            return (Boolean) zzd.zza(new BooleanFlagCallable(sharedPreferences, str, bool));
        } catch (Exception e) {
            String valueOf = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : new String("Flag value not available, returning default: "));
            return bool;
        }
    }
}
