/*
 * Serves the app's HTTP calls from canned JSON answers, set in the constructor or by answer().
 * serve() tries four cases in order: a multipart upload, then a service call keyed by its
 * X-Service-Id and X-Service-Method headers, then a GET for a stored file id, and last a path key,
 * trying the query-qualified key before the plain one. Each handled request is appended to calls
 * before its reply is sent, and uploads go into files with ids from nextFileId. A test can
 * therefore start it, drive the app, then read calls(), callsTo(), lastCall() or file(). The
 * answers, call list and file map are concurrent collections because the cached thread pool can
 * run several handlers at once. baseUrl() reads the running server, so it works only between
 * start() and stop().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend (the hcn-web, pcn-core and BS-HMS1.0 servers and their upload
 * and file addresses): a small HTTP server on loopback, for runs and tests on this machine. Point
 * the app at it with the system property server.base (see ApiServer).
 *
 * Answers come from JSON data handed to it at start, one entry a call:
 * - "serviceId|method" (e.g. "hcn.notification|getAllNotificationCount") answers
 *   POST .../*.jsonRequest with that X-Service-Id and X-Service-Method. A value that is itself an
 *   answer ({"code":..,"msg":..,"body":..}) is sent as it is; any other value is sent as the body
 *   of {"code":200,"msg":"","body":value}.
 * - a path without its first segment (e.g. "hcn.base.dictionary.region.dic", "logon/logout",
 *   optionally with its query: "hcn.base.dictionary.region.dic?parentKey=1&sliceType=4") answers
 *   any other request to that path, with the value sent as it is.
 * A call it has no data for gets {"code":404,"msg":"..."}.
 * A multipart POST to a path ending in "upload" stores its files and answers
 * {"code":200,"msg":"","record":{"fileId":..,..}}; a GET whose last path segment (without its
 * extension) is a stored file's id serves that file.
 * Every request is recorded (method, path, query, headers, body, parsed parameters) for a run to
 * read back.
 *
 * Start it alone: java standin.BackendStandIn DATA.json [PORT]
 */
public class BackendStandIn {

    /** One request as the stand-in received it. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String query;
        /** Header names in lower case, first value of each. */
        public final Map<String, String> headers;
        public final String body;
        /** The parsed body of a service call (the parameter array), else null. */
        public final JsonElement params;
        /** Ids of the files this request uploaded. */
        public final List<Integer> fileIds;
        /** The plain (not file) parts of a multipart request. */
        public final Map<String, String> fields;

        Recorded(String method, String path, String query, Map<String, String> headers, String body,
                 JsonElement params, List<Integer> fileIds, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.params = params;
            this.fileIds = fileIds;
            this.fields = fields;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String serviceId() {
            return header("X-Service-Id");
        }

        public String serviceMethod() {
            return header("X-Service-Method");
        }

        public String token() {
            return header("X-Access-Token");
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query)
                    + (serviceId() == null ? "" : " " + serviceId() + "|" + serviceMethod())
                    + (params == null ? "" : " " + params);
        }
    }

    /** A stored upload. */
    public static class StoredFile {
        public final int id;
        public final String name;
        public final String contentType;
        public final byte[] bytes;
        public final String uploadTime;

        StoredFile(int id, String name, String contentType, byte[] bytes, String uploadTime) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.uploadTime = uploadTime;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, JsonElement> answers = new ConcurrentHashMap<String, JsonElement>();
    private final List<Recorded> calls = new CopyOnWriteArrayList<Recorded>();
    private final Map<Integer, StoredFile> files = new ConcurrentHashMap<Integer, StoredFile>();
    private final AtomicInteger nextFileId = new AtomicInteger(1);
    private HttpServer server;
    private ExecutorService executor;

    /** A stand-in answering from dataJson, an object of "key": answer. */
    public BackendStandIn(String dataJson) {
        if (dataJson != null && dataJson.trim().length() > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(dataJson).getAsJsonObject().entrySet()) {
                answers.put(e.getKey(), e.getValue());
            }
        }
    }

    public static BackendStandIn fromFile(File data) throws IOException {
        return new BackendStandIn(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    /** Sets (or replaces) the answer for key; answerJson is JSON text. */
    public BackendStandIn answer(String key, String answerJson) {
        answers.put(key, answerJson == null ? JsonNull.INSTANCE : JsonParser.parseString(answerJson));
        return this;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public synchronized BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(exchange, 500, "application/json;charset=utf-8",
                            envelope(500, "stand-in failed: " + e, JsonNull.INSTANCE));
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Its address, e.g. http://127.0.0.1:43127 (the value for server.base). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request so far, oldest first. */
    public List<Recorded> calls() {
        return Collections.unmodifiableList(new ArrayList<Recorded>(calls));
    }

    /** The requests to one service method. */
    public List<Recorded> callsTo(String serviceId, String method) {
        List<Recorded> found = new ArrayList<Recorded>();
        for (Recorded call : calls) {
            if (serviceId.equals(call.serviceId()) && method.equals(call.serviceMethod())) {
                found.add(call);
            }
        }
        return found;
    }

    public Recorded lastCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public StoredFile file(int id) {
        return files.get(id);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String serviceId = headers.get("x-service-id");
        String serviceMethod = headers.get("x-service-method");

        if ("POST".equals(method) && contentType != null && contentType.startsWith("multipart/")) {
            List<Integer> ids = new ArrayList<Integer>();
            Map<String, String> fields = new LinkedHashMap<String, String>();
            storeParts(raw, contentType, ids, fields);
            calls.add(new Recorded(method, path, query, headers, "", null, ids, fields));
            if (ids.isEmpty()) {
                reply(exchange, 200, "application/json;charset=utf-8", envelope(400, "no file in the upload", JsonNull.INSTANCE));
                return;
            }
            JsonObject answer = envelope(200, "", null);
            answer.remove("body");
            answer.add("record", record(files.get(ids.get(0))));
            JsonArray records = new JsonArray();
            for (Integer id : ids) {
                records.add(record(files.get(id)));
            }
            answer.add("records", records);
            reply(exchange, 200, "application/json;charset=utf-8", answer);
            return;
        }

        String body = new String(raw, StandardCharsets.UTF_8);
        JsonElement params = null;
        if (serviceId != null) {
            try {
                params = body.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                params = new JsonPrimitive(body);
            }
        }
        calls.add(new Recorded(method, path, query, headers, body, params,
                Collections.<Integer>emptyList(), Collections.<String, String>emptyMap()));

        if (serviceId != null && path.endsWith(".jsonRequest")) {
            String key = serviceId + "|" + serviceMethod;
            JsonElement value = answers.get(key);
            if (value == null) {
                reply(exchange, 200, "application/json;charset=utf-8",
                        envelope(404, "stand-in has no answer for " + key, JsonNull.INSTANCE));
            } else if (isEnvelope(value)) {
                reply(exchange, 200, "application/json;charset=utf-8", value);
            } else {
                reply(exchange, 200, "application/json;charset=utf-8", envelope(200, "", value));
            }
            return;
        }

        if ("GET".equals(method)) {
            StoredFile file = files.get(fileIdOf(path));
            if (file != null) {
                exchange.getResponseHeaders().set("Content-Type", file.contentType);
                exchange.sendResponseHeaders(200, file.bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(file.bytes);
                out.close();
                return;
            }
        }

        String key = pathKey(path);
        JsonElement value = query == null ? null : answers.get(key + "?" + query);
        if (value == null) {
            value = answers.get(key);
        }
        if (value == null) {
            reply(exchange, 404, "application/json;charset=utf-8",
                    envelope(404, "stand-in has no answer for " + key, JsonNull.INSTANCE));
        } else {
            reply(exchange, 200, "application/json;charset=utf-8", value);
        }
    }

    /** "/hcn-web/logon/logout" gives "logon/logout"; a one-segment path gives that segment. */
    private static String pathKey(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        return slash < 0 || slash == p.length() - 1 ? p : p.substring(slash + 1);
    }

    private static int fileIdOf(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        if (dot >= 0) {
            last = last.substring(0, dot);
        }
        try {
            return Integer.parseInt(last);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isEnvelope(JsonElement value) {
        if (!value.isJsonObject()) {
            return false;
        }
        JsonObject object = value.getAsJsonObject();
        if (!object.has("code") || !object.get("code").isJsonPrimitive()
                || !object.get("code").getAsJsonPrimitive().isNumber()) {
            return false;
        }
        for (String name : object.keySet()) {
            if (!name.equals("code") && !name.equals("msg") && !name.equals("body") && !name.equals("properties")) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject envelope(int code, String msg, JsonElement body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("body", body == null ? JsonNull.INSTANCE : body);
        return answer;
    }

    private static JsonObject record(StoredFile file) {
        JsonObject record = new JsonObject();
        record.addProperty("fileId", file.id);
        record.addProperty("fileName", file.name);
        record.addProperty("contentType", file.contentType);
        record.addProperty("uploadTime", file.uploadTime);
        record.addProperty("path", "upload/" + file.id);
        return record;
    }

    private static void reply(HttpExchange exchange, int status, String contentType, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Splits a multipart/form-data body: parts with a filename are stored, the others go to fields. */
    private void storeParts(byte[] raw, String contentType, List<Integer> ids, Map<String, String> fields) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < raw.length && raw[partStart] == '-' && raw[partStart + 1] == '-') {
                break; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(raw, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > partEnd) {
                break;
            }
            String partHeaders = new String(raw, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, partEnd - (headerEnd + 4))];
            System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
            String name = null;
            String fileName = null;
            String type = "application/octet-stream";
            for (String line : partHeaders.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (fileName != null) {
                int id = nextFileId.getAndIncrement();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                files.put(id, new StoredFile(id, decode(fileName), type, content, time));
                ids.add(id);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    /** The value of name="..." in a Content-Disposition line (the last one, as a quoted name may hide another). */
    private static String attribute(String line, String attr) {
        String marker = " " + attr + "=\"";
        int at = line.lastIndexOf(marker);
        if (at < 0) {
            marker = ";" + attr + "=\"";
            at = line.lastIndexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        int to = line.indexOf('"', from);
        return to < 0 ? line.substring(from) : line.substring(from, to);
    }

    private static String decode(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java standin.BackendStandIn DATA.json [PORT]");
            System.exit(2);
        }
        BackendStandIn standIn = fromFile(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend stand-in at " + standIn.baseUrl() + " (set -Dserver.base=" + standIn.baseUrl() + ")");
    }
}
