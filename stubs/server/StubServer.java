// Replacement server for this machine: stands in for the sport backend (run uploads, speech, step
// pushes), the face API with its STS token endpoint, and OSS storage. It prints each request it
// handles and keeps what it is sent under DIR.
// Run: java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED stubs/server/StubServer.java PORT DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static Path dir;
    private static final Map<String, List<String>> stepPushes = new HashMap<>();
    private static final Map<String, String> faces = new LinkedHashMap<>();
    private static int stsTokens;
    private static int uploads;

    public static void main(String[] args) throws IOException {
        dir = Paths.get(args.length > 1 ? args[1] : "stub-data");
        Files.createDirectories(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + args[0] + ", keeping data in " + dir.toAbsolutePath());
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String token = exchange.getRequestHeaders().getFirst("token");
        System.out.println(method + " " + exchange.getRequestURI() + (token != null ? " token=" + token : "")
                + (body.length > 0 ? " (" + body.length + " bytes)" : ""));
        try {
            if (path.equals("/api/v2/Outdoor/saveCoordinateHistory")) {
                reply(exchange, 200, "application/json", saveRun(token, new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/api/v2/Outdoor/textToSpeech")) {
                String text = query.getOrDefault("text", "");
                System.out.println("  speech: " + text);
                reply(exchange, 200, "audio/wav", speech(text));
            } else if (path.equals("/index.php/ai/face/getInitData")) {
                reply(exchange, 200, "application/json", stsToken());
            } else if (path.equals("/index.php/ai/face/addFaceAll")) {
                reply(exchange, 200, "application/json", addFace(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/index.php/ai/face/searchFace")) {
                reply(exchange, 200, "application/json", searchFace(new String(body, StandardCharsets.UTF_8)));
            } else if (method.equals("PUT")) {
                // Any other PUT is stored without checking the Authorization signature, which real
                // OSS verifies, answering 403 when it does not match.
                putObject(exchange, path, body);
            } else if (method.equals("GET") && query.containsKey("step")) {
                reply(exchange, 200, "application/json", pushSteps(token, query));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A finished run: its Base64 coordinate JSON is decoded and the run kept. */
    private static byte[] saveRun(String token, String json) throws IOException {
        Matcher coordinate = Pattern.compile("\"coordinate\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!coordinate.find()) {
            return "{\"code\":0,\"msg\":\"no coordinate\"}".getBytes(StandardCharsets.UTF_8);
        }
        String base64 = unescape(coordinate.group(1));
        String points = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        String stored = json.substring(0, coordinate.start(1) - 1) + points + json.substring(coordinate.end(1) + 1);
        Path file = dir.resolve("runs").resolve("run-" + (++uploads) + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"token\":\"" + token + "\",\"run\":" + stored + "}");
        System.out.println("  kept " + file + ": " + stored);
        return ("{\"code\":1,\"msg\":\"saved\",\"data\":" + stored + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** A step push: kept for its token; the answer is what the server holds for that token. */
    private static byte[] pushSteps(String token, Map<String, String> query) throws IOException {
        StringBuilder push = new StringBuilder("{");
        for (String key : new String[]{"time", "step", "lng", "lat"}) {
            if (query.containsKey(key)) {
                push.append(push.length() > 1 ? "," : "").append('"').append(key).append("\":").append(query.get(key));
            }
        }
        push.append('}');
        List<String> pushes = stepPushes.computeIfAbsent(String.valueOf(token), t -> new ArrayList<>());
        pushes.add(push.toString());
        Files.writeString(dir.resolve("steps-" + token + ".json"), pushes.toString());
        return ("{\"code\":1,\"token\":\"" + token + "\",\"count\":" + pushes.size() + ",\"last\":" + push + "}")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** OSS's STS endpoint: temporary credentials for an hour. */
    private static byte[] stsToken() {
        String expiration = java.time.Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        return ("{\"StatusCode\":200,\"AccessKeyId\":\"STS.stub\",\"AccessKeySecret\":\"stub-secret\","
                + "\"SecurityToken\":\"stub-token-" + (++stsTokens) + "\",\"Expiration\":\"" + expiration + "\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** OSS storage: PUT of an object, path style (/bucket/key) or with the bucket in the host name. */
    private static void putObject(HttpExchange exchange, String path, byte[] body) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String bucket = host != null && !Character.isDigit(host.charAt(0)) && host.contains(".")
                ? host.substring(0, host.indexOf('.')) : null;
        String key = bucket != null ? bucket + path : path.substring(1);
        Path file = dir.resolve("oss").resolve(key);
        Files.createDirectories(file.getParent());
        Files.write(file, body);
        String etag;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            etag = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  kept " + file + " (" + body.length + " bytes)");
        exactHeader(exchange, "ETag", "\"" + etag + "\"");
        exactHeader(exchange, "x-oss-request-id", "stub-" + System.nanoTime());
        reply(exchange, 200, "text/plain", new byte[0]);
    }

    /**
     * The JDK's server writes header names as "Etag"; OSS clients look up "ETag" and "x-oss-request-id" to the letter.
     * With --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED the name is kept as given.
     */
    @SuppressWarnings("unchecked")
    private static void exactHeader(HttpExchange exchange, String name, String value) {
        try {
            java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).put(name, List.of(value));
        } catch (ReflectiveOperationException | RuntimeException e) {
            exchange.getResponseHeaders().set(name, value);
        }
    }

    /** The face API: keeps a user with its face picture. */
    private static byte[] addFace(String json) throws IOException {
        String userId = field(json, "user_id");
        faces.put(userId, json);
        Files.createDirectories(dir.resolve("faces"));
        Files.writeString(dir.resolve("faces").resolve("users.json"), faces.values().toString());
        System.out.println("  kept user " + userId + ": " + json);
        return ("{\"code\":1,\"msg\":\"added\",\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** The face API: the kept users that match the search, at most limit of them. */
    private static byte[] searchFace(String json) {
        String userId = field(json, "user_id");
        int limit = Integer.parseInt(field(json, "limit").isEmpty() ? "1" : field(json, "limit"));
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, String> user : faces.entrySet()) {
            if (found.size() < limit && (userId.isEmpty() || user.getKey().equals(userId))) {
                found.add(user.getValue());
            }
        }
        return ("{\"code\":" + (found.isEmpty() ? 0 : 1) + ",\"msg\":\"" + (found.isEmpty() ? "no match" : "found")
                + "\",\"data\":" + found + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static String field(String json, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return value.find() ? value.group(1) : "";
    }

    /** Stands in for a speech engine: a tone whose length follows the text, as a WAV file. */
    private static byte[] speech(String text) throws IOException {
        int rate = 8000;
        // A real engine returns spoken words; here only the length follows the text, 0.1 s per
        // character and at least 0.2 s, so "hello" gives 4000 one-byte samples at 8000 Hz.
        int samples = rate * Math.max(2, text.length()) / 10;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        wav.write(le(36 + samples, 4));
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        wav.write(le(16, 4));
        wav.write(le(1, 2));
        wav.write(le(1, 2));
        wav.write(le(rate, 4));
        wav.write(le(rate, 4));
        wav.write(le(1, 2));
        wav.write(le(8, 2));
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        wav.write(le(samples, 4));
        for (int i = 0; i < samples; i++) {
            wav.write((int) (128 + 50 * Math.sin(2 * Math.PI * 500 * i / rate)));
        }
        return wav.toByteArray();
    }

    private static byte[] le(int value, int bytes) {
        byte[] out = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    /** A JSON string's \\uXXXX escapes (Gson writes '=' as \\u003d). */
    private static String unescape(String json) {
        Matcher escape = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(json);
        StringBuilder out = new StringBuilder();
        while (escape.find()) {
            escape.appendReplacement(out, String.valueOf((char) Integer.parseInt(escape.group(1), 16)));
        }
        return escape.appendTail(out).toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
