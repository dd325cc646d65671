// Stand-in for the acquirer's servers (date-time, activation, card authorisation, capture,
// cancellation, invoice, e-mail): one HTTP server on a free port of 127.0.0.1, started by a run.
// Each endpoint parses its request and answers from it and from what the server keeps.
package acquirer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AcquirerServer implements AutoCloseable {

    /** One request as an endpoint sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            path = uri.getPath();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int at = pair.indexOf('=');
                    query.put(decode(at < 0 ? pair : pair.substring(0, at)), at < 0 ? "" : decode(pair.substring(at + 1)));
                }
            }
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** An endpoint's answer: HTTP status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final String body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public interface Endpoint {
        Reply answer(Request request) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Each path, or path prefix ending in '/', and the endpoint that answers it. */
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    public final Mail mail = new Mail();
    public final Activation activation = new Activation(this);
    public final TerminalSettings terminalSettings = new TerminalSettings();
    public final Reports reports = new Reports();
    public final Releases releases = new Releases();
    public final Authorisation authorisation = new Authorisation(activation);
    public final Invoices invoices = new Invoices(this);
    /** Paths whose requests the network loses, as a run sets them: the connection drops unanswered. */
    public final Set<String> lost = ConcurrentHashMap.newKeySet();

    public AcquirerServer() throws IOException {
        endpoints.put("/v1/DateTime", new DateTime());
        endpoints.put("/v3/mail/send", mail);
        endpoints.put("/v1/activation", activation);
        endpoints.put("/v2/terminalsettings", terminalSettings);
        endpoints.put("/v3/generic", reports);
        endpoints.put("/GetLatestReleases", releases);
        endpoints.put("/authorization", authorisation);
        endpoints.put("/capture", authorisation::capture);
        endpoints.put("/cancellation", authorisation::cancellation);
        endpoints.put("/v1/invoices/", invoices);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Where this server listens: http://127.0.0.1:port. */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** Points every URL of [urls] at this server, each keeping its path. */
    public void serve(Properties urls) {
        for (String key : urls.stringPropertyNames()) {
            urls.setProperty(key, url() + URI.create(urls.getProperty(key)).getRawPath());
        }
    }

    private Endpoint endpoint(String path) {
        Endpoint exact = endpoints.get(path);
        if (exact != null) return exact;
        return endpoints.entrySet().stream()
                .filter(it -> it.getKey().endsWith("/") && path.startsWith(it.getKey()))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoint(request.path);
            if (lost.contains(request.path)) {
                exchange.close();
                return;
            }
            reply = endpoint == null ? new Reply(404, "text/plain", "No endpoint at " + request.path) : endpoint.answer(request);
        } catch (IllegalArgumentException e) {
            reply = new Reply(400, "text/plain", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", e.toString());
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
    }
}
