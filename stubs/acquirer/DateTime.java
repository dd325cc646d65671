// Stand-in for the acquirer's date-time server (GET v1/DateTime): answers the current time in the
// time zone the request names, for the affiliation code it gives.
package acquirer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

final class DateTime implements AcquirerServer.Endpoint {

    /** The time now at the server, in the zone named (Brasilia or a zone id). */
    static String now(String timezone) {
        ZoneId zone;
        try {
            zone = ZoneId.of("Brasilia".equals(timezone) ? "America/Sao_Paulo" : timezone);
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("Unknown time zone " + timezone);
        }
        return ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) {
        if (!"GET".equals(request.method)) return new AcquirerServer.Reply(405, "text/plain", request.method + " not allowed");
        JsonObject reply = new JsonObject();
        JsonArray messages = new JsonArray();
        String affiliation = request.query.getOrDefault("AffiliationCode", "");
        if (affiliation.isEmpty()) messages.add("AffiliationCode is required");
        JsonObject data = new JsonObject();
        data.addProperty("DateTime", now(request.query.getOrDefault("Timezone", "UTC")));
        reply.add("Data", data);
        reply.addProperty("Success", messages.size() == 0);
        reply.add("MessageList", messages);
        return new AcquirerServer.Reply(200, "application/json", reply.toString());
    }
}
