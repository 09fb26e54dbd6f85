/*
 * Stand-in for the app's server: a small working server written from the app's request classes
 * (API/RESTapi/Item, API/RESTapi/Array) and the answers it reads (API/JSON/JSON_*). It keeps users,
 * sessions, settings, devices, referrals, purchase posts and every synced table row in memory,
 * answers each `tag` posted to api/android/api.php, and serves the currency-rate file
 * (stubs/server/rates.json) at /rates.json. Every account is unpaid; only a test's own call to
 * markPaid() changes that.
 * Start: mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.AppServer [-Dprocoins.port=8080]
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppServer {

    /** the synced tables, as named in the upload tags and in the answers */
    static final String[] TABLES = {"category", "subcategory", "transaction", "job", "percent", "template",
            "sms_template", "sms_parse", "budget", "tags", "tags_link"};
    /** referral rule shown by the shop: interval_ref paid months for every count_pay_ref friends */
    static final int INTERVAL_REF = 1, COUNT_PAY_REF = 3;

    public static class UserRecord {
        public final String id, email;
        String password;
        public int activeId;            // 0: unpaid
        public long activeToTime;       // paid-until, seconds; 0 with activeId != 0: no end
        public int resetSync;
        public String name = "", surname = "", sex = "";
        public long birthday;
        public final String refCode;
        public JsonObject settings;
        public String settingsDataUp = "";
        public final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
        public final Map<String, JsonObject> devices = new LinkedHashMap<>();
        public final List<String> referrals = new ArrayList<>();
        public final List<JsonObject> purchases = new ArrayList<>();

        UserRecord(String id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.refCode = "PC" + (1000 + Integer.parseInt(id));
            for (String t : TABLES) tables.put(t, new LinkedHashMap<>());
        }
    }

    /** the oldest app version (the login's VERS) the server accepts; an older one is told "403" */
    public String minVersion = "1.0";

    private final Map<String, UserRecord> users = new LinkedHashMap<>();   // by e-mail
    private final Map<String, String[]> sessions = new HashMap<>();        // ssid -> {user id, sspc}
    private final Map<String, Integer> discounts = new LinkedHashMap<>();
    private final File rates;
    private HttpServer http;
    private long lastStamp;

    public AppServer(File rates) {
        this.rates = rates;
        discounts.put("month", 0);
        discounts.put("year", 0);
        discounts.put("unlim", 0);
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the base URL. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(new File("stubs/server/rates.json"));
        System.out.println("App server stand-in at " + server.start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("procoins.port", "8080")))
                + " (run the app with -Dprocoins.server=<this address>)");
    }

    // ---- calls for tests ----

    public synchronized UserRecord user(String email) {
        return users.get(email);
    }

    public synchronized void markPaid(String email, int activeId, long paidUntilSeconds) {
        users.get(email).activeId = activeId;
        users.get(email).activeToTime = paidUntilSeconds;
    }

    public synchronized void setDiscount(String rate, int discount) {
        discounts.put(rate, discount);
    }

    /** Forgets every session of the user, as when they expire. */
    public synchronized void dropSessions(String email) {
        String id = users.get(email).id;
        sessions.values().removeIf(s -> s[0].equals(id));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/rates.json")) {
                reply(ex, rates.isFile() ? 200 : 404, rates.isFile() ? Files.readAllBytes(rates.toPath()) : new byte[0]);
                return;
            }
            if (!path.endsWith("/api/android/api.php") || !"POST".equals(ex.getRequestMethod())) {
                reply(ex, 404, new byte[0]);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject req = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String key = ex.getRequestHeaders().getFirst("KEY");
            JsonObject answer;
            int code = 200;
            synchronized (this) {
                String tag = str(req, "tag");
                if (tag.endsWith(".insert") && !tag.equals("referrals.insert")) {
                    if (key == null || !hmac(String.valueOf(body.length), key).equals(ex.getRequestHeaders().getFirst("HMAC"))) {
                        answer = error("403 signature");
                        code = 403;
                    } else {
                        answer = upload(tag.substring(0, tag.length() - ".insert".length()), req);
                        if (answer.get("error").getAsBoolean()) code = 403;
                    }
                } else {
                    answer = answer(tag, req);
                }
            }
            reply(ex, code, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 500, error("500 " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String tag, JsonObject req) {
        switch (tag) {
            case "user.register": return register(req);
            case "user.login": return login(req);
            case "key64.get": return key64(req);
        }
        UserRecord user = session(req);
        if (user == null) return error("403 session");
        switch (tag) {
            case "user.update_data":
                user.name = str(req, "name");
                user.surname = str(req, "surname");
                user.sex = str(req, "sex");
                user.birthday = seconds(str(req, "birthday"));
                return ok();
            case "device":
                user.devices.put(str(req, "device_id"), req);
                return ok();
            case "reset.sync":
                user.resetSync = 0;
                return ok();
            case "synchronization":
                if (req.has("settings") && req.get("settings").isJsonObject()) {
                    user.settings = req.getAsJsonObject("settings");
                    user.settingsDataUp = stamp();
                }
                return rows(user, req, ok());
            case "subscription.buy":
                // Kept to be checked against the store; the store stand-in sells nothing, so the
                // account stays as it is.
                user.purchases.add(req);
                return ok();
            case "referrals.insert":
                List<String> added = new ArrayList<>();
                if (req.has("emails"))
                    for (JsonElement e : req.getAsJsonArray("emails"))
                        if (e.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) added.add(e.getAsString());
                if (added.isEmpty()) return error("333 no valid e-mail");
                user.referrals.addAll(added);
                return ok();
        }
        return error("404 unknown tag " + tag);
    }

    private JsonObject register(JsonObject req) {
        String email = str(req, "email"), p1 = str(req, "password1"), p2 = str(req, "password2");
        if (email.isEmpty() || p1.isEmpty()) return error("333 e-mail or password empty");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("444 invalid e-mail");
        if (!p1.equals(p2)) return error("222 passwords differ");
        if (users.containsKey(email)) return error("111 e-mail already registered");
        UserRecord user = new UserRecord(String.valueOf(users.size() + 1), email, p1);
        users.put(email, user);
        JsonObject a = ok();
        JsonObject uid = new JsonObject();
        uid.addProperty("UID", user.id);
        a.add("user", uid);
        a.addProperty("pay_totime", "");
        return openSession(user, "", a);
    }

    private JsonObject login(JsonObject req) {
        String email = str(req, "email"), password = str(req, "password");
        if (email.isEmpty() || password.isEmpty()) return error("555 e-mail or password empty");
        if (older(str(req, "VERS"), minVersion)) return error("403 app version too old, update the app");
        UserRecord user = users.get(email);
        if (user == null) return error("999 unknown e-mail");
        if (!user.password.equals(password)) return error("666 wrong password");
        if (user.settings == null && !str(req, "settings").isEmpty()) {
            user.settings = new JsonParser().parse(str(req, "settings")).getAsJsonObject();
            user.settingsDataUp = stamp();
        }
        JsonObject a = openSession(user, str(req, "sspc_old"), ok());
        JsonObject u = new JsonObject();
        u.addProperty("ID", user.id);
        u.addProperty("EMAIL", user.email);
        u.addProperty("ACTIVE_TOTIME", String.valueOf(user.activeToTime));
        u.addProperty("ACTIVE_ID", user.activeId);
        u.addProperty("RESET_SYNC", user.resetSync);
        a.add("user", u);
        JsonObject d = new JsonObject();
        d.addProperty("NAME", user.name);
        d.addProperty("SURNAME", user.surname);
        d.addProperty("SEX", user.sex);
        d.addProperty("BIRTHDAY", String.valueOf(user.birthday));
        d.addProperty("REF_CODE", user.refCode);
        a.add("user_data", d);
        a.addProperty("date_now", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
        a.addProperty("id_stock", -1);
        a.addProperty("refferals_id", 0);
        if (user.settings != null) {
            a.add("settings", user.settings);
            a.addProperty("settings_data_up", user.settingsDataUp);
        }
        return req.has("category_data_up") ? rows(user, req, a) : a;
    }

    private JsonObject key64(JsonObject req) {
        UserRecord user = str(req, "session_id").isEmpty() ? null : session(req);
        if (user == null && !str(req, "session_id").isEmpty()) return error("403 session");
        JsonObject a = ok();
        JsonArray key = new JsonArray();
        JsonObject k = new JsonObject();
        k.addProperty("key64", Base64.getEncoder().encodeToString(("store-key-" + str(req, "UID")).getBytes(StandardCharsets.UTF_8)));
        key.add(k);
        a.add("key", key);
        JsonArray celebration = new JsonArray();
        for (Map.Entry<String, Integer> e : discounts.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("rate", e.getKey());
            c.addProperty("discount", e.getValue());
            celebration.add(c);
        }
        a.add("celebration", celebration);
        JsonObject r = new JsonObject();
        r.addProperty("interval_ref", INTERVAL_REF);
        r.addProperty("count_pay_ref", COUNT_PAY_REF);
        r.addProperty("all_sent_ref", user == null ? 0 : user.referrals.size());
        int approved = 0;
        if (user != null) for (String e : user.referrals) if (users.containsKey(e)) approved++;
        r.addProperty("approve_ref", approved);
        a.add("referrals", r);
        return a;
    }

    /** X.insert: stores the posted rows of table X under the user and answers each row's stamp. */
    private JsonObject upload(String table, JsonObject req) {
        UserRecord user = session(req);
        if (user == null || !user.id.equals(str(req, "UID"))) return error("403 session");
        Map<String, JsonObject> rows = user.tables.get(table);
        if (rows == null) return error("404 unknown table " + table);
        JsonArray marks = new JsonArray();
        for (Map.Entry<String, JsonElement> field : req.entrySet()) {
            if (!field.getValue().isJsonArray()) continue;
            for (JsonElement e : field.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                String stamp = stamp();
                row.addProperty("UID", user.id);
                row.addProperty("DATA_UP", stamp);
                rows.put(str(row, "ID"), row);
                JsonObject mark = new JsonObject();
                mark.addProperty("ID", str(row, "ID"));
                mark.addProperty("DATA_UP", stamp);
                marks.add(mark);
            }
        }
        JsonObject a = ok();
        a.add(table, marks);
        return a;
    }

    /** Adds to the answer every row stored after the date the request gives for its table. */
    private JsonObject rows(UserRecord user, JsonObject req, JsonObject a) {
        for (String t : TABLES) {
            String since = str(req, t + "_data_up");
            JsonArray list = new JsonArray();
            for (JsonObject row : user.tables.get(t).values())
                if (str(row, "DATA_UP").compareTo(since) > 0) list.add(row);
            a.add(t, list);
        }
        return a;
    }

    private JsonObject openSession(UserRecord user, String sspcOld, JsonObject a) {
        String ssid = UUID.randomUUID().toString().replace("-", "");
        String sspc = sspcOld.isEmpty() ? UUID.randomUUID().toString().replace("-", "").substring(0, 16) : sspcOld;
        sessions.put(ssid, new String[]{user.id, sspc});
        a.addProperty("ssid", ssid);
        a.addProperty("sspc", sspc);
        return a;
    }

    private UserRecord session(JsonObject req) {
        String[] s = sessions.get(str(req, "session_id"));
        if (s == null || !s[1].equals(str(req, "session_pc"))) return null;
        for (UserRecord u : users.values()) if (u.id.equals(s[0])) return u;
        return null;
    }

    /** Upload stamps: the current time, always later than the one before. */
    private String stamp() {
        lastStamp = Math.max(lastStamp + 1000, System.currentTimeMillis() / 1000 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastStamp));
    }

    private static long seconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    static String hmac(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** compares dotted numbers part by part, a missing part counting as 0 */
    static boolean older(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject a = new JsonObject();
        a.addProperty("error", false);
        a.addProperty("error_msg", "");
        return a;
    }

    private static JsonObject error(String message) {
        JsonObject a = new JsonObject();
        a.addProperty("error", true);
        a.addProperty("error_msg", message);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
