/*
 * Writes a string map into a StringBuilder as a flat JSON object, with every non-null value quoted
 * as a string.
 */
package app.util;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;

@KeepForSdk
public class JsonMapWriter {

    @KeepForSdk
    public static void appendMapAsJson(@NonNull StringBuilder builder,
                                       @NonNull HashMap<String, String> map) {
        String value;
        boolean first = true;
        builder.append("{");
        // Entries follow HashMap iteration order. The first flag puts commas only between entries,
        // so an empty map gives "{}" and {a=1, b=null} gives {"a":"1","b":null}.
        for (String key : map.keySet()) {
            if (!first) {
                builder.append(",");
            }
            value = map.get(key);
            builder.append("\"");
            builder.append(key);
            builder.append("\":");
            if (value == null) {
                builder.append("null");
            } else {
                builder.append("\"");
                builder.append(value);
                builder.append("\"");
            }
            first = false;
        }
        builder.append("}");
    }
}
