package flags2;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.flags.zzd;

public final class IntegerFlag extends Flag<Integer> {
    public static Integer readFlag(SharedPreferences sharedPreferences, String str, Integer num) {
        try {
            // Any exception from reading the preference is logged as a warning, and the caller's
            // default is returned instead.
            return (Integer) zzd.zza(new IntegerFlagCallable(sharedPreferences, str, num));
        } catch (Exception e) {
            String valueOf = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : new String("Flag value not available, returning default: "));
            return num;
        }
    }
}
