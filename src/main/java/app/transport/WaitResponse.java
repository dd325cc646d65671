/*
 * Reads the nextRequestWaitMillis field from a JSON object and wraps it as an AutoValue that holds
 * the wait time.
 */
package app.transport;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class WaitResponse {
    public static WaitResponse ofWaitMillis(long millis) {
        return new AutoValue_WaitResponse(millis);
    }

    @NonNull
    public static WaitResponse fromJson(@NonNull Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
                    // The value may be a JSON string or a number; "5000" and 5000 both give 5000
                    // ms.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        return ofWaitMillis(Long.parseLong(jsonReader.nextString()));
                    }
                    return ofWaitMillis(jsonReader.nextLong());
                }
                // Other fields are skipped. If the object ends without the field, an IOException
                // is thrown, and finally closes the reader in every case.
                jsonReader.skipValue();
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            jsonReader.close();
        }
    }

    public abstract long getNextRequestWaitMillis();
}
