// Stand-in for the terminal settings server (POST v2/terminalsettings): answers a terminal's settings,
// computed from the terminal id (affiliation code), model and serial number the request gives, with
// the settings a run keeps for that terminal.
package acquirer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TerminalSettings implements AcquirerServer.Endpoint {

    /** Settings a run gives each terminal id; a null value is a setting the server deleted. */
    public final Map<String, Map<String, String>> terminals = new ConcurrentHashMap<>();

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject message(String code, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Code", code);
        message.addProperty("Message", text);
        return message;
    }

    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) {
        if (!"POST".equals(request.method)) return new AcquirerServer.Reply(405, "text/plain", request.method + " not allowed");
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String terminal = text(body, "AffiliationCode");
        JsonArray messages = new JsonArray();
        JsonArray data = new JsonArray();
        if (terminal.isEmpty()) messages.add(message("AffiliationCodeRequired", "AffiliationCode is required"));
        else {
            Map<String, String> settings = new LinkedHashMap<>();
            settings.put("TERMINAL_ID", terminal);
            settings.put("TERMINAL_MODEL", text(body, "TerminalModel"));
            settings.put("SERIAL_NUMBER", text(body, "SerialNumber"));
            settings.putAll(terminals.getOrDefault(terminal, Map.of()));
            settings.forEach((key, value) -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("Key", key);
                entry.addProperty("Value", value == null ? "" : value);
                entry.addProperty("Deleted", value == null);
                data.add(entry);
            });
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Identifier", terminal);
        reply.addProperty("Success", messages.size() == 0);
        reply.add("MessageList", messages);
        reply.add("Data", data);
        return new AcquirerServer.Reply(200, "application/json", reply.toString());
    }
}
