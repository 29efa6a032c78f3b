/*
 * Stand-in for the servers the app talks to, which can't be reached here: the Graph API's page
 * feed, the pictures it points at and the newsletter's subscribe address. One HTTPS server on this
 * machine, started in-process by the start and the tests.
 *
 * - GET /{version}/{page}/feed: the posts it was given, newest first, only the fields asked for,
 *   in pages of the limit asked (or the default limit), with paging.next while posts remain.
 *   Without access_token it answers a Graph-style error (HTTP 400).
 * - GET /images/{name}: the files of the images folder. A post's picture that starts with "/"
 *   is served as an address of this server.
 * - POST /subscribe?email=...: keeps the address; a short HTML page's third line says what happened.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String HOST = "graph.localhost";

    private final HttpsServer server;
    private final List<JsonObject> posts = new ArrayList<>();
    private final File images;
    private final int defaultLimit;
    public final Set<String> subscribers = new LinkedHashSet<>();
    public final List<String> requests = new ArrayList<>();

    /** feedJson: a JSON array of posts in Graph API form. keystore: PKCS12, password "changeit". */
    public StubServer(String feedJson, File images, int defaultLimit, File keystore) throws Exception {
        this.images = images;
        this.defaultLimit = defaultLimit;
        for (JsonElement e : new JsonParser().parse(feedJson).getAsJsonArray())
            posts.add(e.getAsJsonObject());
        posts.sort((a, b) -> b.get("created_time").getAsString().compareTo(a.get("created_time").getAsString()));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** host:port, as FacebookSdk.setFacebookDomain takes it after "graph.". */
    public String domain() {
        return "localhost:" + server.getAddress().getPort();
    }

    public String base() {
        return "https://" + HOST + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/"))
            if (!p.isEmpty()) parts.add(p);

        // Any first segment is taken as the version and any second as the page, where the Graph
        // API rejects ones it doesn't know.
        if (parts.size() == 3 && parts.get(2).equals("feed")) {
            feed(exchange, path, query);
        } else if (parts.size() == 2 && parts.get(0).equals("images") && new File(images, parts.get(1)).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(images, parts.get(1)).toPath()));
        } else if (parts.size() == 1 && parts.get(0).equals("subscribe") && exchange.getRequestMethod().equals("POST")) {
            subscribe(exchange, query.get("email"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private void feed(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        // Any access_token value passes here, where the Graph API checks the token itself.
        if (query.get("access_token") == null) {
            send(exchange, 400, "application/json", ("{\"error\":{\"message\":\"An access token is required to request this resource.\","
                    + "\"type\":\"OAuthException\",\"code\":104}}").getBytes("UTF-8"));
            return;
        }
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : defaultLimit;
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        String fields = query.get("fields");

        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(offset + limit, posts.size()); i++) {
            JsonObject post = new JsonObject();
            for (Map.Entry<String, JsonElement> field : posts.get(i).entrySet()) {
                // With no fields parameter every stored field is returned, where the Graph API
                // returns only a small default set.
                if (fields != null && !("," + fields + ",").contains("," + field.getKey() + ","))
                    continue;
                String value = field.getValue().getAsString();
                post.addProperty(field.getKey(), value.startsWith("/") ? base() + value : value);
            }
            data.add(post);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        // Pages link through limit and offset in next, with no previous link, where the Graph
        // API's feed pages carry its own paging tokens.
        if (offset + limit < posts.size()) {
            JsonObject paging = new JsonObject();
            StringBuilder next = new StringBuilder(base() + path + "?limit=" + limit + "&offset=" + (offset + limit));
            for (String key : new String[]{"fields", "access_token"})
                if (query.get(key) != null)
                    next.append('&').append(key).append('=').append(URLEncoder.encode(query.get(key), "UTF-8"));
            paging.addProperty("next", next.toString());
            answer.add("paging", paging);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
    }

    private void subscribe(HttpExchange exchange, String email) throws IOException {
        String message;
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            message = "El correo no es válido.";
        } else if (!subscribers.add(email.toLowerCase())) {
            message = "Ese correo ya está suscrito.";
        } else {
            message = "¡Gracias por suscribirte!";
        }
        String html = "<html><body><p>Boletín</p><p>Suscripción</p><p>" + message + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
