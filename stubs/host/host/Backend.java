/*
 * Stand-in for the app's backend: the nine fixed https:// host names in stubs/hosts, all mapped to
 * 127.0.0.1. One HttpsServer on port 443 answers every call a screen makes, routed by path (Host is
 * ignored), from data kept in memory and seeded from stubs/backend.json; images come from
 * stubs/images. Routes and reply shapes are in Api. It uses the self-signed certificate in
 * stubs/backend.p12 (see README); like the real servers it takes no plain http.
 */
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** Timestamps as the app parses them, e.g. 2025-01-31T14:30:00.000+0700, in the local zone. */
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The running server's command channel, shared by every class loader of this JVM. */
    private static final String KEY = "host.Backend";
    /** A seed value "-3d 14:30" means 14:30 local time, three days before today. */
    private static final Pattern RELATIVE = Pattern.compile("([+-]?\\d+)d (\\d\\d:\\d\\d(:\\d\\d)?)");

    static JsonObject db;
    static final Map<String, byte[]> uploads = new HashMap<>();

    /**
     * Starts the server on 127.0.0.1:443 once per JVM (Robolectric loads this class again in
     * each sandbox, so the running server is found through the system properties) and reloads the
     * seed.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            if (properties.get(KEY) == null) {
                properties.put(KEY, serve());
            }
            ((Function<String, String>) properties.get(KEY)).apply("load");
        }
    }

    /** The server's whole current data (users, coupons, bookings, devices, ...) as JSON text. */
    @SuppressWarnings("unchecked")
    public static String state() {
        return ((Function<String, String>) System.getProperties().get(KEY)).apply("state");
    }

    private static Function<String, String> serve() {
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", Backend::handle);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException("backend stand-in cannot listen on 127.0.0.1:443", e);
        }
        return command -> {
            synchronized (Backend.class) {
                if (command.equals("load")) {
                    load();
                }
                return GSON.toJson(db);
            }
        };
    }

    /** TLS with the key and certificate of stubs/backend.p12, store password "changeit". */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/backend.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void load() {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/backend.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubs/backend.json", e);
        }
        for (Map.Entry<String, JsonElement> table : db.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    if (value.isJsonPrimitive() && RELATIVE.matcher(value.getAsString()).matches()) {
                        field.setValue(new JsonPrimitive(at(value.getAsString())));
                    }
                }
            }
        }
        uploads.clear();
    }

    static String at(String relative) {
        Matcher m = RELATIVE.matcher(relative);
        m.matches();
        LocalDate day = LocalDate.now().plusDays(Integer.parseInt(m.group(1)));
        return TS.format(day.atTime(LocalTime.parse(m.group(2))).atZone(ZoneId.systemDefault()));
    }

    static long millis(String timestamp) {
        return ZonedDateTime.parse(timestamp, TS).toInstant().toEpochMilli();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, Object> form = form(exchange);
            synchronized (Backend.class) {
                reply = Api.route(exchange.getRequestMethod(), uri.getRawPath(), query(uri.getRawQuery()), form);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Api.message("Server error: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Query values as sent; only %XX escapes (the outlet search's %20) are decoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // a lone % stays as it came
                }
                values.put(eq < 0 ? pair : pair.substring(0, eq), value);
            }
        }
        return values;
    }

    /** multipart/form-data parts: text parts as String, file parts (with a filename) as byte[]. */
    private static Map<String, Object> form(HttpExchange exchange) throws IOException {
        Map<String, Object> parts = new HashMap<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return parts;
        }
        // ISO-8859-1 maps every byte to one char and back, so file parts survive the split.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote("--" + boundary.group(1).trim()))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                parts.put(name.group(1), bytes);
            } else {
                Matcher charset = Pattern.compile("charset=\"?([\\w.:-]+)").matcher(headers);
                parts.put(name.group(1), new String(bytes, charset.find() && Charset.isSupported(charset.group(1))
                        ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    /** One HTTP answer: always with a body, never a redirect. */
    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String body) {
            return new Reply(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonArray rows(String table) {
        return db.getAsJsonArray(table);
    }
}
