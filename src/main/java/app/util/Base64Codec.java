/*
 * Base64-encodes byte arrays through android.util.Base64, returning null for a null array.
 */
package app.util;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class Base64Codec {

    @NonNull
    @KeepForSdk
    public static String encodeBase64(@NonNull byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, 0);
    }

    @NonNull
    @KeepForSdk
    public static String encodeBase64UrlSafe(@NonNull byte[] data) {
        if (data == null) {
            return null;
        }
        // Flag 10 is URL_SAFE (8) plus NO_WRAP (2): it emits '-' and '_' and adds no line breaks.
        return Base64.encodeToString(data, 10);
    }
}
