/*
 * Stand-in for the vendor's servers (not to be had here): the BMS config, the IP city check, the
 * union config files and the event report, on the JDK's HTTP server, answering from the data
 * files in stubs/vendor/data. Point the httplib at it with the system property httplib.host.
 */
package vendor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VendorServer {

    private static final String UNION_PREFIX = "/union_sdk/v1.1/pro/game/common/";

    private final HttpServer server;
    private final JsonObject bmsConfigs;
    private final Map<String, String> cities = new LinkedHashMap<>();
    /** Every event report received, as "act key=value ...", in order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private VendorServer(HttpServer server) throws IOException {
        this.server = server;
        bmsConfigs = JsonParser.parseString(read("bms-config.json")).getAsJsonObject();
        for (String line : read("ip-city.tsv").split("\n")) {
            String[] cols = line.split("\t");
            if (!line.startsWith("#") && cols.length == 2) {
                cities.put(cols[0].trim(), cols[1].trim());
            }
        }
        server.createContext("/common/config/v2/info", this::config);
        server.createContext("/common/is/v2/is", this::city);
        server.createContext("/common/bms/v2/report", this::report);
        server.createContext(UNION_PREFIX, this::union);
    }

    /** Starts on a free loopback port. */
    public static VendorServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        VendorServer vendor = new VendorServer(http);
        http.start();
        return vendor;
    }

    /** The value for httplib.host, e.g. http://127.0.0.1:8090. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        String app = form(exchange).get("app_name");
        if (app == null || !bmsConfigs.has(app)) {
            answer(exchange, 200, "{\"code\":404,\"msg\":\"unknown app\"}");
            return;
        }
        answer(exchange, 200, envelope(bmsConfigs.get(app).toString()));
    }

    private void city(HttpExchange exchange) throws IOException {
        form(exchange);
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject info = new JsonObject();
        info.addProperty("city", cities.containsKey(address) ? cities.get(address) : "");
        JsonObject data = new JsonObject();
        data.add("info", info);
        answer(exchange, 200, envelope(data.toString()));
    }

    private void report(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange);
        StringBuilder line = new StringBuilder(String.valueOf(fields.remove("act")));
        for (Map.Entry<String, String> e : fields.entrySet()) {
            line.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        reports.add(line.toString());
        System.out.println("vendor report: " + line);
        answer(exchange, 200, envelope("{}"));
    }

    private void union(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(UNION_PREFIX.length());
        String file = name.matches("[A-Za-z0-9_-]+\\.json") ? resource("union/" + name) : null;
        if (file == null) {
            answer(exchange, 404, "not found");
        } else {
            answer(exchange, 200, file);
        }
    }

    private static String envelope(String data) {
        return "{\"code\":0,\"msg\":\"\",\"data\":" + data + "}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String name) throws IOException {
        String text = resource(name);
        if (text == null) {
            throw new IOException("missing data file vendor/data/" + name);
        }
        return text;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = VendorServer.class.getResourceAsStream("/vendor/data/" + name)) {
            return in == null ? null : new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
