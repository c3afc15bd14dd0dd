// Stands in for the carrier's REST API (not the real server): a small working replacement on
// 127.0.0.1 that the app's Retrofit services talk to, plus the broadband login form and a card
// gateway page. Its data comes from a seed JSON file (see stubs/api/seed.json).
package stubs.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Start with {@link #start(int, File)} (port 0 = any free port); read what the server holds with
 * {@link #state()}. Every /api call except /api/auth/token needs an Authorization header with a
 * token from /api/auth/token, as "Bearer &lt;token&gt;" or the raw token.
 */
public final class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Carrier carrier;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/api/seed.json");
        ApiServer server = start(port, seed);
        System.out.println("Carrier API stand-in on " + server.baseUrl() + " (seed " + seed + ")");
    }

    public static ApiServer start(int port, File seed) throws IOException {
        try (InputStream in = new FileInputStream(seed)) {
            return start(port, in);
        }
    }

    public static ApiServer start(int port, InputStream seed) throws IOException {
        JsonNode root = Carrier.JSON.readTree(seed);
        if (!(root instanceof ObjectNode)) throw new IOException("The seed must be a JSON object");
        return new ApiServer(port, (ObjectNode) root);
    }

    private ApiServer(int port, ObjectNode seed) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        carrier = new Carrier(seed, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", usable as the app's API base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of everything the server holds now (seed data as changed, plus tokens, requests, card sessions). */
    public ObjectNode state() {
        synchronized (carrier) {
            return carrier.state.deepCopy();
        }
    }

    /** Changes the live state (e.g. settings) between requests. */
    public void update(Consumer<ObjectNode> change) {
        synchronized (carrier) {
            change.accept(carrier.state);
        }
    }

    // region HTTP

    private record Reply(int status, byte[] body, String type, Map<String, String> headers) {
        static Reply json(JsonNode node) {
            return node == null ? empty() : new Reply(200, bytes(node), "application/json; charset=utf-8", Map.of());
        }

        static Reply empty() {
            return new Reply(204, null, null, Map.of());
        }

        static Reply html(int status, String html) {
            return new Reply(status, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", Map.of());
        }

        static Reply redirect(String location, String cookie) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Location", location);
            if (cookie != null) headers.put("Set-Cookie", cookie);
            return new Reply(302, null, null, headers);
        }

        static Reply error(int status, String message) {
            return new Reply(status, bytes(Carrier.JSON.createObjectNode().put("message", message)),
                    "application/json; charset=utf-8", Map.of());
        }
    }

    private static byte[] bytes(JsonNode node) {
        try {
            return Carrier.JSON.writeValueAsBytes(node);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            List<String> path = new ArrayList<>();
            for (String s : exchange.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) path.add(decode(s));
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (carrier) {
                reply = route(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders(), body);
            }
        } catch (Carrier.Fail f) {
            reply = Reply.error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, "The server failed: " + e);
        }
        try (exchange) {
            reply.headers().forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            // settings.feature_headers {name: value}: feature toggles the carrier sets on every reply
            carrier.state.path("settings").path("feature_headers").fields().forEachRemaining(h -> exchange.getResponseHeaders().add(h.getKey(), h.getValue().asText()));
            // settings.recommended_update true: every reply recommends an update; settings.maintenance_notice
            // "text": every reply carries the maintenance header (the app's non-halting maintenance message)
            if (carrier.state.path("settings").path("recommended_update").asBoolean()) exchange.getResponseHeaders().add("X-2degrees-Update-Recommended", "true");
            if (carrier.state.path("settings").hasNonNull("maintenance_notice")) exchange.getResponseHeaders().add("X-2degrees-Maintenance", carrier.state.path("settings").path("maintenance_notice").asText());
            if (reply.type() != null) exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body() == null ? -1 : reply.body().length);
            if (reply.body() != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body());
                }
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static Map<String, String> form(byte[] body) {
        return form(new String(body, StandardCharsets.UTF_8));
    }

    private static JsonNode json(byte[] body) {
        if (body.length == 0) return Carrier.JSON.createObjectNode();
        try {
            return Carrier.JSON.readTree(body);
        } catch (IOException e) {
            throw new Carrier.Fail(400, "The request body is not valid JSON.");
        }
    }

    /** Matches path segments against a pattern such as "connections/*&#47;usage" ("*" = any one segment). */
    private static boolean is(List<String> path, String pattern) {
        String[] parts = pattern.split("/");
        if (parts.length != path.size()) return false;
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(path.get(i))) return false;
        }
        return true;
    }

    private static void allow(String method, String... allowed) {
        if (!Arrays.asList(allowed).contains(method)) throw new Carrier.Fail(405, method + " is not allowed here.");
    }

    private static int pageIndex(Map<String, String> query) {
        try {
            return Integer.parseInt(query.getOrDefault("pageIndex", "0"));
        } catch (NumberFormatException e) {
            throw new Carrier.Fail(400, "pageIndex must be a number.");
        }
    }

    // endregion
    // region routes

    private Reply route(String method, List<String> path, Map<String, String> query, Headers headers, byte[] body) {
        if (is(path, "login_check")) {
            allow(method, "POST");
            return broadbandLogin(form(body));
        }
        if (is(path, "card-gateway/*")) return cardGateway(method, path.get(1), form(body));
        if (path.isEmpty() || !path.get(0).equals("api")) throw new Carrier.Fail(404, "Not found.");
        // settings.maintenance {header, message}: every API call answers 503 with the app's
        // maintenance header (its name given by the seed or the test) carrying the message
        JsonNode maintenance = carrier.state.path("settings").path("maintenance");
        if (maintenance.hasNonNull("header")) {
            Reply down = Reply.error(503, maintenance.path("message").asText());
            return new Reply(503, down.body(), down.type(), Map.of(maintenance.get("header").asText(), maintenance.path("message").asText()));
        }
        // settings.required_update true: every API call answers 426 (Upgrade Required)
        if (carrier.state.path("settings").path("required_update").asBoolean()) throw new Carrier.Fail(426, "Update the app to keep using it.");
        List<String> p = path.subList(1, path.size());
        if (is(p, "auth/token")) {
            allow(method, "POST");
            return Reply.json(carrier.login(form(body)));
        }
        if (is(p, "auth/token/revoke")) {
            allow(method, "POST");
            carrier.revoke(headers.getFirst("Authorization"));
            return Reply.empty();
        }
        ObjectNode customer = carrier.customerFor(headers.getFirst("Authorization"));
        if (is(p, "cta-alerts")) {
            allow(method, "GET");
            return Reply.json(carrier.ctaAlert(customer, query.getOrDefault("type", "")));
        }
        if (is(p, "profile")) {
            allow(method, "GET");
            return Reply.json(carrier.profile(customer));
        }
        if (p.size() >= 2 && p.get(0).equals("connections")) {
            return connectionRoute(method, p, query, body, carrier.connection(customer, p.get(1)));
        }
        if (p.size() >= 2 && p.get(0).equals("billing-profiles")) {
            return billingRoute(method, p, query, body, carrier.billingProfile(customer, p.get(1)));
        }
        if (is(p, "payments/adhoc/credit-card-unregistered-v2/process")) {
            allow(method, "POST");
            return Reply.json(carrier.payUnregistered(customer, json(body)));
        }
        if (is(p, "payments/adhoc/topup-history")) {
            allow(method, "GET");
            return Reply.json(carrier.topupHistory(customer));
        }
        if (is(p, "payments/fees")) {
            allow(method, "GET");
            return Reply.json(carrier.fees(customer, query));
        }
        throw new Carrier.Fail(404, "Not found.");
    }

    private Reply connectionRoute(String method, List<String> p, Map<String, String> query, byte[] body, ObjectNode conn) {
        if (is(p, "connections/*")) {
            allow(method, "GET", "PATCH");
            return Reply.json(method.equals("GET") ? carrier.connectionDto(conn) : carrier.patch(conn, json(body)));
        }
        if (is(p, "connections/*/patch-status/*")) {
            allow(method, "GET");
            return Reply.json(carrier.poll(conn, "patch", p.get(3)));
        }
        if (is(p, "connections/*/usage")) {
            allow(method, "GET");
            return Reply.json(carrier.usage(conn, pageIndex(query)));
        }
        if (is(p, "connections/*/data-allocation-options")) {
            allow(method, "GET");
            return Reply.json(carrier.dataAllocationOptions(conn));
        }
        if (is(p, "connections/*/mros")) {
            allow(method, "GET");
            return Reply.json(carrier.mros(conn));
        }
        if (is(p, "connections/*/addons")) {
            allow(method, "GET");
            return Reply.json(carrier.availableAddons(conn));
        }
        if (is(p, "connections/*/addons/order")) {
            allow(method, "POST");
            return Reply.json(carrier.orderAddon(conn, json(body)));
        }
        if (is(p, "connections/*/addons/order/*")) {
            allow(method, "GET");
            return Reply.json(carrier.poll(conn, "addon", p.get(4)));
        }
        if (is(p, "connections/*/pin")) {
            allow(method, "PUT");
            carrier.setPin(conn, json(body));
            return Reply.empty();
        }
        throw new Carrier.Fail(404, "Not found.");
    }

    private Reply billingRoute(String method, List<String> p, Map<String, String> query, byte[] body, ObjectNode bp) {
        if (is(p, "billing-profiles/*")) {
            allow(method, "GET");
            return Reply.json(carrier.billingProfileDto(bp));
        }
        if (is(p, "billing-profiles/*/transactions")) {
            allow(method, "GET");
            return Reply.json(carrier.transactions(bp, pageIndex(query)));
        }
        if (is(p, "billing-profiles/*/bill")) {
            allow(method, "GET");
            return Reply.json(carrier.bill(bp));
        }
        if (is(p, "billing-profiles/*/credit-cards")) {
            allow(method, "GET", "POST");
            return Reply.json(method.equals("GET") ? carrier.cards(bp) : carrier.startAddCard(bp));
        }
        if (is(p, "billing-profiles/*/credit-cards/process")) {
            allow(method, "POST");
            carrier.completeAddCard(bp, json(body));
            return Reply.empty();
        }
        if (is(p, "billing-profiles/*/credit-cards/*")) {
            allow(method, "DELETE");
            carrier.deleteCard(bp, p.get(3));
            return Reply.empty();
        }
        if (is(p, "billing-profiles/*/credit-cards/*/authorities")) {
            allow(method, "POST");
            carrier.addAuthority(bp, p.get(3), json(body));
            return Reply.empty();
        }
        if (is(p, "billing-profiles/*/credit-cards/*/authorities/*")) {
            allow(method, "DELETE");
            carrier.deleteAuthority(bp, p.get(3), p.get(5));
            return Reply.empty();
        }
        throw new Carrier.Fail(404, "Not found.");
    }

    /** 302 with Set-Cookie when the credentials match, 302 to the login page when not, 200 for too many sessions. */
    private Reply broadbandLogin(Map<String, String> form) {
        ObjectNode settings = (ObjectNode) carrier.state.get("settings");
        try {
            String cookie = carrier.broadbandLogin(form);
            if (cookie == null) {
                return Reply.redirect(settings.path("broadband_login_page").asText("https://secure.provider.example/login"), null);
            }
            return Reply.redirect(settings.path("broadband_home_page").asText("https://secure.isp.example/account"),
                    "BBSESSION=" + cookie + "; Path=/; HttpOnly");
        } catch (Carrier.Fail f) {
            return Reply.html(f.status, page("Broadband login", "<p>" + escape(f.getMessage()) + "</p>"));
        }
    }

    /** The card entry page an add-card session's url opens: GET shows the form, POST checks it and redirects back to the app's return URL. */
    private Reply cardGateway(String method, String sessionId, Map<String, String> form) {
        allow(method, "GET", "POST");
        ObjectNode session = carrier.cardSession(sessionId);
        String error = "";
        if (method.equals("POST")) {
            try {
                return Reply.redirect(carrier.enterCard(sessionId, form), null);
            } catch (Carrier.Fail f) {
                if (f.status != 400) throw f;
                error = "<p class=\"error\">" + escape(f.getMessage()) + "</p>";
            }
        }
        if (!"open".equals(session.path("state").asText())) {
            return Reply.html(409, page("Add a card", "<p>This card session is already finished.</p>"));
        }
        return Reply.html(method.equals("POST") ? 400 : 200, page("Add a card", error
                + "<form method=\"post\" action=\"/card-gateway/" + escape(sessionId) + "\">"
                + "<label>Card number <input name=\"card_number\" id=\"card_number\" inputmode=\"numeric\"></label>"
                + "<label>Expiry (MM/YY) <input name=\"expiry\" id=\"expiry\"></label>"
                + "<label>Amount (payments only) <input name=\"amount\" id=\"amount\"></label>"
                + "<button type=\"submit\" id=\"submit\">Save card</button></form>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // endregion
}
