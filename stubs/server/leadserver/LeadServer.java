/*
 * STAND-IN for the app's real lead back end, written from the app's RestAPI interface and its
 * callers (rules in shared/SERVER.md). It is not the real server and not part of the app.
 * JDK com.sun.net.httpserver plus Gson only; binds 127.0.0.1; users, job types, statuses and the
 * app version come from the JSON files beside this class (read from the class path); leads and
 * tracked locations live in memory only.
 */
package leadserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LeadServer {

    private static final String PREFIX = "/api/mobile_leads";
    private static final int DEFAULT_PORT = 8765;
    private static final int NOT_INTERESTED = 13, DO_NOT_CONTACT = 19, HOT_PROSPECT = 20,
            LEAD = 0, ESTIMATE = 21;
    private static final int STATUS_ACTIVE = 1, STATUS_DEAD = 4;
    private static final double EARTH_RADIUS_MILES = 3958.8;
    private static final DateTimeFormatter ADDED_ON =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter REPORT_DATE =
            DateTimeFormatter.ofPattern("M/d/uuuu").withResolverStyle(ResolverStyle.STRICT);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonParser parser = new JsonParser();

    private final HttpServer server;
    private final ExecutorService executor;

    /** username -> user record from users.json, in file order. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray jobTypes;
    private final JsonObject statuses;

    // Mutable state, guarded by this.
    private String version;
    private int nextLeadId = 1;
    private final List<StoredLead> leads = new ArrayList<>();
    private final Map<String, JsonObject> locations = new HashMap<>();

    private static final class StoredLead {
        final String owner;
        JsonObject json;

        StoredLead(String owner, JsonObject json) {
            this.owner = owner;
            this.json = json;
        }

        int id() {
            return json.get("id").getAsInt();
        }
    }

    /** An HTTP error answer: status code and message. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private LeadServer(int port) throws IOException {
        for (JsonElement e : loadJson("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("username").getAsString(), u);
        }
        jobTypes = loadJson("job_types.json").getAsJsonArray();
        statuses = loadJson("statuses.json").getAsJsonObject();
        version = loadVersion();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "lead-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    // ---- public API -------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1:port (0 picks a free port) and returns it. */
    public static LeadServer start(int port) throws IOException {
        LeadServer s = new LeadServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Drops all leads and tracked locations, restarts lead ids at 1, reloads the version file. */
    public synchronized void reset() {
        leads.clear();
        locations.clear();
        nextLeadId = 1;
        version = loadVersion();
    }

    public synchronized void setVersion(String v) {
        version = v;
    }

    /** Copies of the user's stored leads in the order added (consent upload info included). */
    public synchronized List<JsonObject> leadsOf(String username) {
        List<JsonObject> out = new ArrayList<>();
        for (StoredLead l : leads) {
            if (l.owner.equals(username)) out.add(copy(l.json));
        }
        return out;
    }

    /** A copy of the user's last tracked location ({latitude, longitude}) or null. */
    public synchronized JsonObject locationOf(String username) {
        JsonObject loc = locations.get(username);
        return loc == null ? null : copy(loc);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LeadServer s = start(port);
        System.out.println("Lead server stand-in running at http://127.0.0.1:" + s.port());
        System.out.println("Accounts (username / password / division):");
        for (JsonObject u : s.users.values()) {
            System.out.println("  " + u.get("username").getAsString() + " / "
                    + u.get("password").getAsString() + " / " + u.get("division").getAsString());
        }
        // The server's dispatcher thread keeps the JVM running.
    }

    // ---- routing ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            try {
                route(ex);
            } catch (HttpError e) {
                JsonObject body = new JsonObject();
                body.addProperty("message", e.getMessage());
                if (e.code == 401) {
                    ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"leads\"");
                }
                send(ex, e.code, body);
            } catch (RuntimeException e) {
                JsonObject body = new JsonObject();
                body.addProperty("message", "Server error: " + e);
                send(ex, 500, body);
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException, HttpError {
        String path = ex.getRequestURI().getPath();
        if (path == null || !(path.equals(PREFIX) || path.startsWith(PREFIX + "/"))) {
            throw new HttpError(404, "Not found");
        }
        String rest = trimSlashes(path.substring(PREFIX.length()));
        String method = ex.getRequestMethod();

        if (rest.equals("version")) {
            requireMethod(method, "GET");
            JsonObject v = new JsonObject();
            synchronized (this) {
                v.addProperty("version", version);
            }
            send(ex, 200, v);
            return;
        }

        JsonObject user = authenticate(ex);
        String username = user.get("username").getAsString();

        switch (rest) {
            case "":
                if (method.equals("GET")) {
                    send(ex, 200, listLeads(username));
                } else {
                    requireMethod(method, "POST");
                    send(ex, 200, addLead(username, readJsonObject(ex)));
                }
                return;
            case "zipcode": {
                requireMethod(method, "GET");
                JsonObject z = new JsonObject();
                z.add("zipcode", user.get("zipcode"));
                send(ex, 200, z);
                return;
            }
            case "services":
                requireMethod(method, "GET");
                send(ex, 200, services());
                return;
            case "statuses":
                requireMethod(method, "GET");
                send(ex, 200, statuses);
                return;
            case "tracking":
                requireMethod(method, "POST");
                send(ex, 200, track(username, readJsonObject(ex)));
                return;
            case "reports/leaderboard":
                requireMethod(method, "GET");
                send(ex, 200, leaderboard(user, query(ex), false));
                return;
            case "reports/leaderboard2":
                requireMethod(method, "GET");
                send(ex, 200, leaderboard(user, query(ex), true));
                return;
            default:
                break;
        }

        String[] seg = rest.split("/");
        if (seg.length == 1 && isDigits(seg[0])) {
            requireMethod(method, "PUT");
            send(ex, 200, updateLead(username, parseId(seg[0]), readJsonObject(ex)));
        } else if (seg.length == 2 && isDigits(seg[0]) && seg[1].equals("consent_form")) {
            requireMethod(method, "POST");
            send(ex, 200, uploadConsent(username, parseId(seg[0]), ex));
        } else {
            throw new HttpError(404, "Not found");
        }
    }

    private JsonObject authenticate(HttpExchange ex) throws HttpError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                        StandardCharsets.UTF_8);
                int colon = decoded.indexOf(':');
                if (colon >= 0) {
                    JsonObject u = users.get(decoded.substring(0, colon));
                    if (u != null && u.get("password").getAsString().equals(decoded.substring(colon + 1))) {
                        return u;
                    }
                }
            } catch (IllegalArgumentException badBase64) {
                // falls through to 401
            }
        }
        throw new HttpError(401, "Invalid username or password");
    }

    // ---- endpoints --------------------------------------------------------------------------

    private JsonObject services() {
        JsonObject out = new JsonObject();
        out.add("job_types", jobTypes);
        JsonArray reasons = new JsonArray();
        for (JsonElement st : statuses.getAsJsonArray("statuses")) {
            for (JsonElement sub : st.getAsJsonObject().getAsJsonArray("substatuses")) {
                JsonObject s = sub.getAsJsonObject();
                if (s.get("id").getAsInt() == NOT_INTERESTED) reasons = s.getAsJsonArray("reasons");
            }
        }
        out.add("substatus_reason", reasons);
        return out;
    }

    private synchronized JsonObject listLeads(String username) throws HttpError {
        JsonObject loc = locations.get(username);
        JsonArray arr = new JsonArray();
        for (StoredLead l : leads) {
            if (!l.owner.equals(username)) continue;
            JsonObject lead = copy(l.json);
            lead.addProperty("value_distance", distanceMiles(loc, lead));
            arr.add(lead);
        }
        if (arr.size() == 0) throw new HttpError(404, "No leads found");
        JsonObject out = new JsonObject();
        out.add("leads", arr);
        return out;
    }

    private synchronized JsonObject addLead(String username, JsonObject body) throws HttpError {
        JsonObject lead = checkedLead(body);
        int id = nextLeadId++;
        lead.addProperty("id", id);
        lead.addProperty("added_on", LocalDateTime.now().format(ADDED_ON));
        leads.add(new StoredLead(username, lead));
        return saved(id);
    }

    private synchronized JsonObject updateLead(String username, int id, JsonObject body) throws HttpError {
        StoredLead stored = ownLead(username, id);
        JsonObject lead = checkedLead(body);
        lead.addProperty("id", id);
        lead.add("added_on", stored.json.get("added_on"));
        if (stored.json.has("consent")) lead.add("consent", stored.json.get("consent"));
        stored.json = lead;
        return saved(id);
    }

    private synchronized JsonObject track(String username, JsonObject body) throws HttpError {
        Double lat = number(body, "latitude");
        Double lng = number(body, "longitude");
        if (lat == null || lng == null) throw new HttpError(400, "latitude and longitude are required");
        JsonObject loc = new JsonObject();
        loc.addProperty("latitude", lat);
        loc.addProperty("longitude", lng);
        locations.put(username, loc);
        JsonObject out = new JsonObject();
        out.addProperty("message", "Location saved");
        return out;
    }

    private JsonObject uploadConsent(String username, int id, HttpExchange ex) throws IOException, HttpError {
        synchronized (this) {
            ownLead(username, id); // 404 before reading the body
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> ctParams = headerParams(contentType);
        String boundary = ctParams.get("boundary");
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")
                || boundary == null || boundary.isEmpty()) {
            throw new HttpError(400, "multipart/form-data with a boundary expected");
        }
        List<Part> parts = parseMultipart(readBody(ex), boundary);

        Part file = null;
        String express = null;
        for (Part p : parts) {
            if (file == null && (p.name.equals("consent_form") || p.name.equals("consent_signature"))) {
                file = p;
            } else if (p.name.equals("is_express_content")) {
                express = new String(p.content, StandardCharsets.UTF_8).trim();
                if (express.length() >= 2 && express.startsWith("\"") && express.endsWith("\"")) {
                    express = express.substring(1, express.length() - 1);
                }
            }
        }
        if (file == null) throw new HttpError(400, "consent_form or consent_signature part expected");

        JsonObject consent = new JsonObject();
        consent.addProperty("part", file.name);
        consent.addProperty("filename", file.filename == null ? "" : file.filename);
        consent.addProperty("size", file.content.length);
        if (express != null) consent.addProperty("is_express_content", express);
        synchronized (this) {
            ownLead(username, id).json.add("consent", consent);
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", "Consent form uploaded");
        return out;
    }

    private synchronized JsonObject leaderboard(JsonObject caller, Map<String, String> q, boolean demo)
            throws HttpError {
        LocalDate start = reportDate(q.get("start"), "start");
        LocalDate end = reportDate(q.get("end"), "end");
        boolean all = "1".equals(q.get("all_divisions"));
        String division = caller.get("division").getAsString();

        // username -> {doors, leads, estimates}
        Map<String, int[]> counts = new HashMap<>();
        for (StoredLead l : leads) {
            JsonObject u = users.get(l.owner);
            if (!all && !u.get("division").getAsString().equals(division)) continue;
            LocalDate day = LocalDateTime.parse(l.json.get("added_on").getAsString(), ADDED_ON).toLocalDate();
            if (day.isBefore(start) || day.isAfter(end)) continue;
            int[] c = counts.computeIfAbsent(l.owner, k -> new int[3]);
            c[0]++;
            Integer sub = intOrNull(l.json, "substatus");
            if (sub != null && (sub == HOT_PROSPECT || sub == LEAD)) c[1]++;
            if (sub != null && sub == ESTIMATE) c[2]++;
        }

        String callerName = caller.get("username").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            JsonObject u = users.get(e.getKey());
            int[] c = e.getValue();
            JsonObject row = new JsonObject();
            row.add("name", u.get("name"));
            if (demo) {
                row.addProperty("demos", c[2]);
                row.add("division_label", u.get("division"));
            } else {
                row.addProperty("doors", c[0]);
                row.addProperty("estimates", c[2]);
                row.addProperty("leads", c[1]);
            }
            row.addProperty("is_primary", e.getKey().equals(callerName) ? 1 : 0);
            rows.add(row);
        }
        String key = demo ? "demos" : "doors";
        rows.sort(Comparator.<JsonObject>comparingInt(r -> -r.get(key).getAsInt())
                .thenComparing(r -> r.get("name").getAsString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(r -> r.get("name").getAsString()));
        JsonArray arr = new JsonArray();
        for (JsonObject r : rows) arr.add(r);
        JsonObject out = new JsonObject();
        out.add("report", arr);
        return out;
    }

    // ---- lead rules -------------------------------------------------------------------------

    /** Validates a lead body and returns the copy to store, status set by its substatus. */
    private JsonObject checkedLead(JsonObject body) throws HttpError {
        JsonObject lead = copy(body);
        JsonElement a1 = lead.get("address1");
        if (a1 == null || !a1.isJsonPrimitive() || a1.getAsString().trim().isEmpty()) {
            throw new HttpError(400, "address1 is required");
        }
        Integer sub = intOrNull(lead, "substatus");
        intOrNull(lead, "reason");
        number(lead, "latitude");
        number(lead, "longitude");
        lead.remove("value_distance"); // computed when listed
        lead.remove("consent");        // only set by an upload
        boolean dead = sub != null && (sub == NOT_INTERESTED || sub == DO_NOT_CONTACT);
        lead.addProperty("status", dead ? STATUS_DEAD : STATUS_ACTIVE);
        return lead;
    }

    private StoredLead ownLead(String username, int id) throws HttpError {
        for (StoredLead l : leads) {
            if (l.id() == id && l.owner.equals(username)) return l;
        }
        throw new HttpError(404, "Lead not found");
    }

    private static JsonObject saved(int id) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("message", "Lead saved");
        return out;
    }

    /** Haversine miles from the user's location to the lead; 0 while either has no position. */
    private double distanceMiles(JsonObject loc, JsonObject lead) throws HttpError {
        if (loc == null) return 0;
        Double lat = number(lead, "latitude");
        Double lng = number(lead, "longitude");
        if (lat == null || lng == null) return 0;
        double lat1 = Math.toRadians(loc.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - loc.get("longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- JSON helpers -----------------------------------------------------------------------

    private JsonObject copy(JsonObject o) {
        return parser.parse(o.toString()).getAsJsonObject();
    }

    /** The member as a number, null when absent or JSON null; 400 when it is not a number. */
    private static Double number(JsonObject o, String key) throws HttpError {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            try {
                if (p.isNumber()) return p.getAsDouble();
                if (p.isString()) return Double.parseDouble(p.getAsString().trim());
            } catch (NumberFormatException ignored) {
                // 400 below
            }
        }
        throw new HttpError(400, key + " must be a number");
    }

    private static Integer intOrNull(JsonObject o, String key) throws HttpError {
        Double d = number(o, key);
        if (d == null) return null;
        if (d != Math.rint(d)) throw new HttpError(400, key + " must be a whole number");
        return d.intValue();
    }

    private JsonObject readJsonObject(HttpExchange ex) throws IOException, HttpError {
        String text = new String(readBody(ex), StandardCharsets.UTF_8);
        try {
            JsonElement e = parser.parse(text);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException malformed) {
            // 400 below
        }
        throw new HttpError(400, "A JSON object body is expected");
    }

    private JsonElement loadJson(String name) {
        InputStream in = LeadServer.class.getResourceAsStream("/leadserver/" + name);
        if (in == null) throw new IllegalStateException("Missing class path resource /leadserver/" + name);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return parser.parse(r);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /leadserver/" + name, e);
        }
    }

    private String loadVersion() {
        return loadJson("version.json").getAsJsonObject().get("version").getAsString();
    }

    // ---- HTTP helpers -----------------------------------------------------------------------

    private void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void requireMethod(String method, String expected) throws HttpError {
        if (!method.equals(expected)) throw new HttpError(405, "Method not allowed; use " + expected);
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                // an undecodable key or value is ignored; a needed one is then missing (400)
            }
        }
        return q;
    }

    private static LocalDate reportDate(String s, String key) throws HttpError {
        if (s == null) throw new HttpError(400, key + " date (MM/dd/yyyy) is required");
        try {
            return LocalDate.parse(s.trim(), REPORT_DATE);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, key + " date must be MM/dd/yyyy");
        }
    }

    private static String trimSlashes(String s) {
        int b = 0, e = s.length();
        while (b < e && s.charAt(b) == '/') b++;
        while (e > b && s.charAt(e - 1) == '/') e--;
        return s.substring(b, e);
    }

    private static boolean isDigits(String s) {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    private static int parseId(String s) throws HttpError {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "Lead not found");
        }
    }

    /** Parameters of a header value such as `multipart/form-data; boundary="x"` (keys lower case). */
    private static Map<String, String> headerParams(String value) {
        Map<String, String> params = new HashMap<>();
        if (value == null) return params;
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : value.toCharArray()) {
            if (c == '"') quoted = !quoted;
            if (c == ';' && !quoted) {
                pieces.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        pieces.add(cur.toString());
        for (String p : pieces) {
            int eq = p.indexOf('=');
            if (eq < 0) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            params.put(p.substring(0, eq).trim().toLowerCase(), v);
        }
        return params;
    }

    // ---- multipart/form-data ----------------------------------------------------------------

    private static final class Part {
        final String name;
        final String filename;
        final byte[] content;

        Part(String name, String filename, byte[] content) {
            this.name = name;
            this.filename = filename;
            this.content = content;
        }
    }

    private static List<Part> parseMultipart(byte[] body, String boundary) throws HttpError {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        byte[] headerEnd = {'\r', '\n', '\r', '\n'};
        List<Part> parts = new ArrayList<>();

        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new HttpError(400, "Malformed multipart body");
        pos += delim.length;
        while (true) {
            if (startsWith(body, pos, new byte[]{'-', '-'})) return parts; // closing delimiter
            if (!startsWith(body, pos, crlf)) throw new HttpError(400, "Malformed multipart body");
            pos += 2;
            String headers;
            int contentStart;
            if (startsWith(body, pos, crlf)) { // a part without headers
                headers = "";
                contentStart = pos + 2;
            } else {
                int he = indexOf(body, headerEnd, pos);
                if (he < 0) throw new HttpError(400, "Malformed multipart body");
                headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
                contentStart = he + 4;
            }
            int contentEnd = indexOf(body, nextDelim, contentStart);
            if (contentEnd < 0) throw new HttpError(400, "Malformed multipart body");

            String name = null, filename = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    Map<String, String> p = headerParams(line.substring(colon + 1));
                    name = p.get("name");
                    filename = p.get("filename");
                }
            }
            if (name == null) throw new HttpError(400, "Multipart part without a name");
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            parts.add(new Part(name, filename, content));
            pos = contentEnd + nextDelim.length;
        }
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        if (at < 0 || at + prefix.length > data.length) return false;
        for (int i = 0; i < prefix.length; i++) if (data[at + i] != prefix[i]) return false;
        return true;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i + pattern.length <= data.length; i++) {
            if (startsWith(data, i, pattern)) return i;
        }
        return -1;
    }
}
