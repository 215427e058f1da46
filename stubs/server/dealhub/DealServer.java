/*
 * Stand-in for the deal API and the merchants file, which can't be had here: a small HTTP server
 * on this machine's loopback over the data files of one folder (stubs/data by default).
 *   GET /rest/transoffers/pages/{n}          the n-th block of 1000 offers of offers.json, as one
 *                                            object of parallel arrays (TransOffer's fields)
 *   GET /rest/offers/search?q=&start=&count= the offers whose name holds q, ignoring case, from
 *                                            start, at most count, as an array of offers
 *   GET /merchants.json                      merchants.json
 *   GET /images/...                          the image files
 * The two API paths answer 401 unless x-auth is the app's signature of the request: the hex MD5
 * of "GET " + path and query + the secret given. Image paths in the data ("/images/...") are
 * served as full urls on this server.
 */
package dealhub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DealServer {

    private static final int PAGE_SIZE = 1000;
    private static final String[] OFFER_FIELDS = {"url", "name", "image5", "updateDate", "tenant", "imageWidth", "imageHeight"};

    private final File dataDir;
    private final String secret;
    private HttpServer server;

    public DealServer(File dataDir, String secret) {
        this.dataDir = dataDir;
        this.secret = secret;
    }

    /**
     * Starts serving on a free loopback port and returns the port.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/images/") && !path.contains("..")) {
            File image = new File(dataDir, path.substring(1));
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/merchants.json")) {
            send(exchange, 200, "application/json; charset=utf-8", readData("merchants.json").getBytes(StandardCharsets.UTF_8));
        } else if (!path.startsWith("/rest/")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (!isSigned(exchange)) {
            send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/rest/transoffers/pages/")) {
            int page = Integer.parseInt(path.substring("/rest/transoffers/pages/".length()));
            sendJson(exchange, page(offers(), page));
        } else if (path.equals("/rest/offers/search")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            sendJson(exchange, search(offers(), query.get("q"), Integer.parseInt(query.get("start")), Integer.parseInt(query.get("count"))));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject page(JsonArray offers, int page) {
        JsonObject transOffer = new JsonObject();
        for (String field : OFFER_FIELDS) {
            JsonArray values = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(offers.size(), page * PAGE_SIZE); i++) {
                values.add(offers.get(i).getAsJsonObject().get(field));
            }
            transOffer.add(field, values);
        }
        return transOffer;
    }

    private JsonArray search(JsonArray offers, String q, int start, int count) {
        JsonArray found = new JsonArray();
        int matched = 0;
        for (int i = 0; i < offers.size() && found.size() < count; i++) {
            JsonObject offer = offers.get(i).getAsJsonObject();
            if (offer.get("name").getAsString().toLowerCase().contains(q.toLowerCase()) && matched++ >= start) {
                offer.addProperty("id", i + 1);
                found.add(offer);
            }
        }
        return found;
    }

    private JsonArray offers() throws IOException {
        return JsonParser.parseString(readData("offers.json")).getAsJsonArray();
    }

    /**
     * The data file with its image paths made full urls on this server.
     */
    private String readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("\"/images/", "\"http://127.0.0.1:" + server.getAddress().getPort() + "/images/");
    }

    private boolean isSigned(HttpExchange exchange) {
        String signed = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery() + secret;
        String auth = exchange.getRequestHeaders().getFirst("x-auth");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equalsIgnoreCase(auth);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
