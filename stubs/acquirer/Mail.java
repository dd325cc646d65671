// Stand-in for the mail API the SDK sends receipts through (POST v3/mail/send): accepts a message
// with a bearer key, a sender and at least one recipient, and keeps each one it accepts.
package acquirer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Mail implements AcquirerServer.Endpoint {

    /** The messages accepted, as sent. */
    public final List<JsonObject> sent = new CopyOnWriteArrayList<>();

    private static AcquirerServer.Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        return new AcquirerServer.Reply(status, "application/json", reply.toString());
    }

    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) {
        String key = request.headers.getOrDefault("authorization", "");
        // Any text after "Bearer " passes here, while the real mail API rejects a key it did not
        // issue with 401.
        if (!key.startsWith("Bearer ") || key.length() == "Bearer ".length()) return error(401, "The provided authorization grant is invalid");
        JsonObject message = JsonParser.parseString(request.body).getAsJsonObject();
        JsonElement from = message.get("from");
        if (from == null || !from.getAsJsonObject().has("email")) return error(400, "The from email is required");
        boolean recipients = message.has("personalizations") && message.getAsJsonArray("personalizations").size() > 0;
        for (int i = 0; recipients && i < message.getAsJsonArray("personalizations").size(); i++) {
            JsonObject personalization = message.getAsJsonArray("personalizations").get(i).getAsJsonObject();
            recipients = personalization.has("to") && personalization.getAsJsonArray("to").size() > 0;
        }
        if (!recipients) return error(400, "Each personalization needs at least one recipient");
        // The message is only kept in sent; the real API delivers it to its recipients.
        sent.add(message);
        return new AcquirerServer.Reply(202, "application/json", "");
    }
}
