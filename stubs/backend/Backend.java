// Stand-in for the app's backend server, which can't be had here (see the class comment and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's PHP backend, which can't be had here. One small HTTP server on 127.0.0.1 that the
 * JVM's proxy settings (http.proxyHost/Port, https.proxyHost/Port) send every request to, whatever host the
 * app names: plain requests come in absolute form, https ones through CONNECT and TLS with the self-signed key
 * in backend.p12 (which the run trusts through javax.net.ssl.trustStore). It dispatches on the query's mod/act
 * (or the path), keeps its state in memory seeded from seed.json, and answers from that state and the request;
 * image URLs get a plain placeholder PNG. Things a person would receive elsewhere (SMS codes, pushes) are kept
 * in {@link #outbox} and printed.
 */
public class Backend {

    /** One request as the app sent it: path, query and form parameters, uploaded files. */
    public static class Request {
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Answers one kind of call; returns the reply body. */
    public interface Handler {
        Object handle(Request request, Backend backend) throws JSONException;
    }

    public static final String SEED = "stubs/backend/seed.json";
    public static final String KEYSTORE = "stubs/backend/backend.p12";
    public static final String PASSWORD = "standin";

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, JSONArray> state = new HashMap<String, JSONArray>();
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** Files the app uploaded, by key; served back at http://any-host/KEY. */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private ServerSocket server;
    private SSLContext tls;
    private int nextId = 1000;

    public Backend() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(readAll(new FileInputStream(SEED)), StandardCharsets.UTF_8));
        for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
            String name = it.next();
            state.put(name, data.getJSONArray(name));
        }
        File[] more = new File(SEED).getParentFile().listFiles();
        java.util.Arrays.sort(more);
        for (File f : more) {
            if (f.getName().matches("seed-.+\\.json")) {
                JSONObject part = new JSONObject(new String(readAll(new FileInputStream(f)), StandardCharsets.UTF_8));
                for (java.util.Iterator<String> it = part.keys(); it.hasNext(); ) {
                    String name = it.next();
                    for (int i = 0; i < part.getJSONArray(name).length(); i++) {
                        table(name).put(part.getJSONArray(name).get(i));
                    }
                }
            }
        }
        Api.register(this);
    }

    /** Calls "mod/act" of index.php, or a path such as "/zymVersion.php". */
    public void on(String key, Handler handler) {
        if (handlers.put(key, handler) != null) {
            throw new IllegalStateException("two handlers for " + key);
        }
    }

    /** A collection of the state (users, hospitals ...), created empty when missing. */
    public synchronized JSONArray table(String name) {
        JSONArray t = state.get(name);
        if (t == null) {
            t = new JSONArray();
            state.put(name, t);
        }
        return t;
    }

    /** The first record of a collection whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, String value) {
        return select(table, field, value).optJSONObject(0);
    }

    /** How many records of a collection match every field/value pair given. */
    public synchronized int count(String table, String... fieldValues) {
        return select(table, fieldValues).length();
    }

    /** The records of a collection that match every field/value pair given, in their order. */
    public synchronized JSONArray select(String table, String... fieldValues) {
        JSONArray t = table(table), out = new JSONArray();
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.optJSONObject(i);
            boolean match = o != null;
            for (int f = 0; match && f + 1 < fieldValues.length; f += 2) {
                match = fieldValues[f + 1].equals(o.optString(fieldValues[f]));
            }
            if (match) {
                out.put(o);
            }
        }
        return out;
    }

    /** Page p (from 1) of a collection, size records a page. */
    public synchronized JSONArray page(String table, int p, int size) {
        return page(table(table), p, size);
    }

    public static JSONArray page(JSONArray all, int p, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(p - 1, 0) * size; i < all.length() && out.length() < size; i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    /** Adds a record with a fresh "id" and returns it. */
    public synchronized JSONObject insert(String table, JSONObject record) throws JSONException {
        record.put("id", String.valueOf(nextId++));
        table(table).put(record);
        return record;
    }

    /** Keeps what a person would receive elsewhere (an SMS code, a push) and prints it. */
    public void send(String what) {
        outbox.add(what);
        System.out.println("[backend] " + what);
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's proxy settings at it. */
    public Backend start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEYSTORE);
        try {
            ks.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        String port = String.valueOf(server.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "backend");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            // Each connection carries only one request, inside a CONNECT tunnel as well. The reply
            // goes out with Connection: close and the socket is then closed, so a client that
            // would keep an HTTP/1.1 connection alive has to open a new one for every call.
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(line[0])) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = line[1].split(":")[0];
                // Whatever host the CONNECT names, the same self-signed key from backend.p12
                // answers, not that host's own certificate, so the TLS handshake succeeds only
                // while the run's trust store holds that key.
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                line = readLine(in).split(" ");
                headers = readHeaders(in);
                answer(line, headers, "https://" + host, in, ssl.getOutputStream());
                ssl.close();
            } else {
                answer(line, headers, "", in, s.getOutputStream());
            }
        } catch (Exception e) {
            System.out.println("[backend] " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(String[] line, Map<String, String> headers, String origin, InputStream in, OutputStream out)
            throws IOException {
        Request r = new Request();
        String target = line[1];
        if (target.startsWith("/")) {
            target = origin + target;
        }
        int slash = target.indexOf('/', target.indexOf("://") + 3);
        String rest = slash < 0 ? "/" : target.substring(slash);
        int q = rest.indexOf('?');
        r.path = q < 0 ? rest : rest.substring(0, q);
        if (q >= 0) {
            parseForm(rest.substring(q + 1), r.params);
        }
        byte[] body = readBody(in, headers);
        String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        byte[] reply;
        String contentType = "text/html; charset=utf-8";
        int status = 200;
        String lower = r.path.toLowerCase();
        if (uploads.containsKey(r.path.substring(1))) {
            reply = uploads.get(r.path.substring(1));
            contentType = "image/jpeg";
        } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            reply = placeholderPng(r.path.hashCode());
            contentType = "image/png";
        } else {
            String key = r.params.containsKey("mod") ? r.get("mod") + "/" + r.get("act") : r.path;
            Handler h = handlers.get(key);
            log.add(key + " " + r.params);
            if (h == null) {
                status = 404;
                reply = "{\"status\":0,\"msg\":\"unknown call\"}".getBytes(StandardCharsets.UTF_8);
                System.out.println("[backend] no handler for " + key);
            } else {
                try {
                    reply = String.valueOf(h.handle(r, this)).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                    reply = ("{\"status\":0,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        // For 404 and 500 the status line carries the word Error rather than the usual reason
        // phrases such as Not Found or Internal Server Error; HTTP clients go by the number.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<String, String>();
        String l;
        while (!(l = readLine(in)).isEmpty()) {
            int c = l.indexOf(':');
            if (c > 0) {
                h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
            }
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                for (int i = 0; i < size; i++) {
                    b.write(in.read());
                }
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            int n = Integer.parseInt(headers.get("content-length"));
            for (int i = 0; i < n; i++) {
                b.write(in.read());
            }
        }
        return b.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
            } catch (Exception ex) {
                into.put(pair.substring(0, Math.max(e, 0)), e < 0 ? "" : pair.substring(e + 1));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            if (head.contains("filename=\"")) {
                r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A 64x64 PNG of one solid colour, the colour taken from the seed so that pictures tell apart. */
    static byte[] placeholderPng(int seed) throws IOException {
        int w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        byte red = (byte) (0x80 | (seed & 0x7f)), green = (byte) (0x80 | ((seed >> 8) & 0x7f)), blue = (byte) (0x80 | ((seed >> 16) & 0x7f));
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * (1 + w * 3) + 1 + x * 3;
                raw[p] = red;
                raw[p + 1] = green;
                raw[p + 2] = blue;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length];
        int len = d.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        byte[] idat = new byte[len];
        System.arraycopy(buf, 0, idat, 0, len);
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
