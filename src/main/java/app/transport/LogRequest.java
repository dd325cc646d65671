/*
 * An immutable AutoValue value for one log upload request, holding client info, log events, QoS
 * tier, wall-clock and uptime timestamps, an optional numeric log source and a session id.
 * Instances come from builder(), and the Encodable.Field annotation marks the event list for the
 * Firebase encoder.
 */
package app.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.LogEvent;
import com.google.android.datatransport.cct.internal.QosTier;
import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

@AutoValue
public abstract class LogRequest {
    @Nullable
    public abstract ClientInfo getClientInfo();

    @Encodable.Field
    @Nullable
    public abstract List<LogEvent> getLogEvents();

    @Nullable
    public abstract QosTier getQosTier();

    /**
     * Both timestamps are primitives, so the generated build fails if either one was never set.
     */
    public abstract long getRequestTimeMs();

    public abstract long getRequestUptimeMs();

    @Nullable
    public abstract Integer getLogSource();

    @Nullable
    public abstract String getSessionId();

    @NonNull
    public static Builder builder() {
        return new AutoValue_LogRequest.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        @NonNull
        public abstract LogRequest build();

        @NonNull
        public abstract Builder setClientInfo(@Nullable ClientInfo clientInfo);

        @NonNull
        public abstract Builder setLogEvents(@Nullable List<LogEvent> logEvents);

        @NonNull
        public abstract Builder setQosTier(@Nullable QosTier tier);

        @NonNull
        public abstract Builder setRequestTimeMs(long time);

        @NonNull
        public abstract Builder setRequestUptimeMs(long uptime);

        @NonNull
        public abstract Builder setLogSource(@Nullable Integer logSource);

        @NonNull
        public abstract Builder setSessionId(@Nullable String sessionId);

        /**
         * Boxes the int for setLogSource, so the stored source is never null.
         */
        @NonNull
        public Builder setIntLogSource(int logSource) {
            return setLogSource(logSource);
        }

        /**
         * Same as setSessionId, but it declares a non-null argument.
         */
        @NonNull
        public Builder setNonNullSessionId(@NonNull String sessionId) {
            return setSessionId(sessionId);
        }
    }
}
