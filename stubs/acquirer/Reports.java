// Stand-in for the terminal report server (POST v3/generic): accepts a report naming the property it
// reports and its content, and keeps each one it accepts.
package acquirer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Reports implements AcquirerServer.Endpoint {

    /** The reports accepted, as sent. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();

    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) {
        if (!"POST".equals(request.method)) return new AcquirerServer.Reply(405, "text/plain", request.method + " not allowed");
        JsonObject report = JsonParser.parseString(request.body).getAsJsonObject();
        if (!report.has("generic") || !report.has("log")) return new AcquirerServer.Reply(400, "text/plain", "A report needs its property and content");
        received.add(report);
        return new AcquirerServer.Reply(200, "application/json", "{}");
    }
}
