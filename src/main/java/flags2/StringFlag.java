package flags2;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.flags.zzd;

public final class StringFlag extends Flag<String> {
    public static String readFlag(SharedPreferences sharedPreferences, String str, String str2) {
        try {
            // Any exception from reading the preference is logged as a warning, and the caller's
            // default is returned instead.
            return (String) zzd.zza(new StringFlagCallable(sharedPreferences, str, str2));
        } catch (Exception e) {
            String valueOf = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : new String("Flag value not available, returning default: "));
            return str2;
        }
    }
}
