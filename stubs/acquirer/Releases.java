// Stand-in for the SDK's release server (POST GetLatestReleases, JSON): answers the latest releases
// of the terminal model the request names, from the releases a run registers, oldest first: the
// newest one (NewVersion) and the newest mandatory one (BackupVersion, the least a terminal must run).
package acquirer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Releases implements AcquirerServer.Endpoint {

    /** One release of a terminal model's software; a mandatory one is downloaded by force. */
    public static final class Release {
        public final String terminalModel, version, fileType;
        public final boolean mandatory;
        public final int totalSize;

        public Release(String terminalModel, String version, String fileType, boolean mandatory, int totalSize) {
            this.terminalModel = terminalModel;
            this.version = version;
            this.fileType = fileType;
            this.mandatory = mandatory;
            this.totalSize = totalSize;
        }
    }

    /** The releases a run registers, in the order they came out. */
    public final List<Release> released = new CopyOnWriteArrayList<>();

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject version(Release release) {
        JsonObject version = new JsonObject();
        version.addProperty("FileType", release.fileType);
        version.addProperty("ForceDownload", release.mandatory);
        version.addProperty("TotalSize", release.totalSize);
        version.addProperty("Version", release.version);
        return version;
    }

    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) {
        if (!"POST".equals(request.method)) return new AcquirerServer.Reply(405, "text/plain", request.method + " not allowed");
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String model = text(body, "TerminalModel");
        Release latest = null, mandatory = null;
        for (Release release : released) {
            if (!release.terminalModel.equals(model)) continue;
            latest = release;
            if (release.mandatory) mandatory = release;
        }
        JsonArray messages = new JsonArray();
        if (text(body, "AffiliationCode").isEmpty()) messages.add("AffiliationCode is required");
        else if (latest == null) messages.add("No release for terminal model " + model);
        JsonObject reply = new JsonObject();
        if (messages.size() == 0) {
            JsonObject data = new JsonObject();
            if (mandatory != null) data.add("BackupVersion", version(mandatory));
            data.add("NewVersion", version(latest));
            reply.add("Data", data);
        }
        reply.addProperty("Success", messages.size() == 0);
        reply.add("MessageList", messages);
        return new AcquirerServer.Reply(200, "application/json", reply.toString());
    }
}
