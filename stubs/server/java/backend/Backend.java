// Stand-in for the app's PHP server, its media host and ip-api: in-memory state seeded from stubs/server/data.
package backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;
import org.json.*;

import static java.nio.charset.StandardCharsets.*;

public class Backend implements HttpHandler {
    public static final String DATA = "stubs/server/data/";
    public static JSONObject seed, config;
    public static List<JSONObject> users = new ArrayList<>(), items = new ArrayList<>(), reports = new ArrayList<>();
    public static Map<Integer, Set<Integer>> likes = new HashMap<>(); // image id -> ids of the users who like it
    public static Map<Integer, byte[]> media = new HashMap<>();
    public static Map<String, Integer> sessions = new HashMap<>(); // sessionID -> user id
    public static int versionCode, nextId;
    static HttpServer http;

    /** Starts the servers once (127.0.0.1:80 and :443); every call reloads the seed. */
    public static synchronized void start() {
        reset();
        if (http != null) return;
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", new Backend());
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void reset() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + "seed.json")), UTF_8));
            config = seed.getJSONObject("config");
            versionCode = Integer.getInteger("backend.versionCode", 1);
            nextId = 1;
            users.clear(); items.clear(); reports.clear(); likes.clear(); media.clear(); sessions.clear();
            JSONArray a = seed.getJSONArray("users");
            for (int i = 0; i < a.length(); i++) {
                JSONObject u = copy(seed.getJSONObject("newUser")), s = a.getJSONObject(i);
                for (Iterator<String> k = s.keys(); k.hasNext(); ) { String n = k.next(); u.put(n, s.get(n)); }
                users.add(u);
            }
            a = seed.getJSONArray("items");
            for (int i = 0; i < a.length(); i++) {
                JSONObject it = a.getJSONObject(i);
                String name = String.format(Locale.ENGLISH, "%06d.%s", it.getInt("ImageID"), it.getString("ImageFileExtension"));
                byte[] b = Files.readAllBytes(Paths.get(DATA + name));
                media.put(it.getInt("ImageID"), b);
                Set<Integer> s = new HashSet<>();
                JSONArray lk = (JSONArray) it.remove("Likers");
                for (int j = 0; j < lk.length(); j++) s.add(lk.getInt(j));
                add(it.put("FilePath", name).put("FileLength", b.length).put("Uploaded", 1), System.currentTimeMillis() - ((Number) it.remove("hours")).longValue() * 3600000L, s);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void add(JSONObject it, long time, Set<Integer> likers) throws JSONException {
        for (String k : new String[] {"Banned", "NeedToVerify", "Improper", "Width", "Height", "BanMotivationID"}) it.put(k, it.optInt(k));
        it.put("ImageFolder", config.getString("uploadsFolder")).put("GoogleEmail", find(users, "userID", it.get("UserID")).getString("GoogleEmail"))
                .put("Time", time).put("DateTimeUpload", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time)));
        likes.put(it.getInt("ImageID"), likers);
        items.add(it);
        nextId = Math.max(nextId, it.getInt("ImageID") + 1);
    }

    static JSONObject find(List<JSONObject> l, String key, Object value) {
        for (JSONObject o : l) if (o.optString(key).equals(String.valueOf(value))) return o;
        return null;
    }

    static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

    static JSONObject res(int success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    static int num(Map<String, String> p, String k) { return Integer.parseInt(p.getOrDefault(k, "0").trim()); }

    static boolean visible(JSONObject i) { return i.optInt("Uploaded") == 1 && i.optInt("Banned") == 0; }

    static JSONObject login(String email, String password) {
        JSONObject u = find(users, "GoogleEmail", email);
        return u != null && u.optString("password").equals(password) ? u : null;
    }

    static void form(Map<String, String> p, String s) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    // multipart/form-data: each part's value (a file's bytes too) as an ISO-8859-1 string
    static void multipart(Map<String, String> p, String type, byte[] body) {
        String b = type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (h > 0 && m.find() && m.start() < h) p.put(m.group(1), part.substring(h + 4, part.length() - 2));
        }
    }

    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1), type = "application/json; charset=utf-8";
        byte[] out;
        int code = 200;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            synchronized (Backend.class) {
                if (name.endsWith(".php")) {
                    Map<String, String> p = new HashMap<>();
                    form(p, x.getRequestURI().getRawQuery());
                    String ct = x.getRequestHeaders().getFirst("Content-Type");
                    if (ct != null && ct.contains("boundary=")) multipart(p, ct, body);
                    else form(p, new String(body, UTF_8));
                    Object r = php(name, p);
                    out = r == null ? null : r.toString().getBytes(UTF_8);
                } else if (name.equals("json")) {
                    // ip-api's json reply also carries location and network fields, but this one
                    // holds only status and query, where query is the caller's address as seen by
                    // this loopback-bound server.
                    out = new JSONObject().put("status", "success").put("query", x.getRemoteAddress().getAddress().getHostAddress()).toString().getBytes(UTF_8);
                } else {
                    out = name.matches("\\d+\\.\\w+") ? media.get(Integer.parseInt(name.substring(0, name.indexOf('.')))) : null;
                    type = name.endsWith(".mp4") ? "video/mp4" : URLConnection.guessContentTypeFromName(name);
                    String r = x.getRequestHeaders().getFirst("Range");
                    // Only a single "bytes=first-" or "bytes=first-last" range gets a 206 here. A
                    // suffix range such as bytes=-100, or a list of ranges, falls through to the
                    // whole file with 200. A first byte past the end makes copyOfRange throw, so
                    // the reply is a 500. HTTP range rules would answer these cases with partial
                    // content or a 416.
                    if (out != null && r != null && r.matches("bytes=\\d+-\\d*")) {
                        String[] a = r.substring(6).split("-");
                        int from = Integer.parseInt(a[0]), to = a.length > 1 ? Math.min(Integer.parseInt(a[1]) + 1, out.length) : out.length;
                        x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + out.length);
                        out = Arrays.copyOfRange(out, from, to);
                        code = 206;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = String.valueOf(e).getBytes(UTF_8);
            code = 500;
        }
        if (out == null) { out = new byte[0]; code = 404; }
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        x.getResponseHeaders().set("Content-Length", "" + out.length);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static Object php(String script, Map<String, String> p) throws JSONException {
        JSONObject u = find(users, "userID", sessions.get(p.get("sessionID"))), it = find(items, "ImageID", p.get("imageID")), v;
        boolean admin = u != null && u.getInt("administrator") == 1;
        int id = it == null ? -1 : it.getInt("ImageID");
        switch (script) {
            case "google_signin2.php":
                v = login(p.get("googleEmail"), p.get("googlePassword"));
                if (v != null) sessions.put(p.get("sessionID"), v.getInt("userID"));
                JSONObject r = v != null ? copy(v) : copy(seed.getJSONObject("newUser")).put("userID", -1);
                r.remove("password");
                return r.put("success", v != null ? 1 : 2).put("message", v != null ? "Logged in" : "Wrong email or password");
            case "signup.php":
                if (find(users, "GoogleEmail", p.get("email")) != null) return res(0, "This email is already registered");
                users.add(copy(seed.getJSONObject("newUser")).put("userID", users.size() + 1).put("GoogleEmail", p.get("email")).put("password", p.get("password")));
                return res(1, "Account created: you can log in now");
            case "password_recover.php":
                return find(users, "GoogleEmail", p.get("email")) != null ? res(1, "Password recovery requested for " + p.get("email")) : res(0, "Unknown email");
            case "password_change.php":
                v = login(p.get("email"), p.get("password"));
                if (v == null) return res(0, "Wrong email or password");
                v.put("password", p.get("newPassword"));
                return res(1, "Password changed");
            case "get_configuration8.php":
                return copy(config).put("success", 1).put("message", "ok").put("currentVersionCode", versionCode);
            case "get_languages5.php":
                JSONArray l = new JSONArray();
                for (int i = 0; i < seed.getJSONArray("languages").length(); i++) l.put(new JSONObject().put("ISO3Language", seed.getJSONArray("languages").get(i)));
                return l;
            case "get_images_count4.php":
                int n = 0;
                for (JSONObject i : items) if (visible(i) && i.getInt("NeedToVerify") == 0) n++;
                return res(1, "ok").put("imagesCount", n);
            case "images_list_stronzate20_android.php":
            case "images_list_stronzate20_android_nouserid.php":
                return feed(p, u);
            case "users_ranking2.php":
                List<JSONObject> rank = new ArrayList<>();
                for (JSONObject w : users) {
                    int c = 0;
                    for (JSONObject i : items) if (i.getInt("UserID") == w.getInt("userID")) c += likes.get(i.getInt("ImageID")).size();
                    rank.add(new JSONObject().put("userID", w.get("userID")).put("GoogleEmail", w.get("GoogleEmail")).put("LikeCount", c));
                }
                rank.sort(Comparator.comparingInt(w -> -w.optInt("LikeCount")));
                return new JSONArray(rank);
            case "like_unlike3.php":
                if (u == null || it == null) return res(0, "Not allowed");
                if ("insert".equals(p.get("type"))) likes.get(id).add(u.getInt("userID"));
                else likes.get(id).remove(u.getInt("userID"));
                return res(1, "ok");
            case "delete_image2.php":
                if (it == null || !admin && (u == null || u.getInt("userID") != it.getInt("UserID"))) return res(0, "Not allowed");
                items.remove(it); media.remove(id); likes.remove(id);
                return res(1, "Deleted");
            case "insert_segnalazione_ios.php":
                if (it == null) return res(0, "No such item");
                reports.add(new JSONObject().put("imageID", id).put("token", p.get("token")));
                return res(1, "Reported");
            case "set_language_all.php":
                if (!admin || it == null) return res(0, "Not allowed");
                it.put("ISO3Language", "ALL");
                return res(1, "ok");
            case "image_verified_or_banned4.php":
                if (!admin || it == null) return res(0, "Not allowed");
                it.put("NeedToVerify", 0);
                if ("1".equals(p.get("typeVerificatoBannato"))) {
                    it.put("Improper", num(p, "improper"));
                    return res(1, "Stronzagram verificato");
                }
                it.put("Banned", 1).put("BanMotivationID", num(p, "banMotivationID"));
                return res(1, "Stronzagram bannato");
            case "ban_user.php":
                v = find(users, "userID", p.get("userID_to_ban"));
                if (!admin || v == null) return res(0, "Not allowed");
                v.put("banned", 1);
                return res(1, "User banned");
            case "check_media_banned_motivation3.php":
                String f = p.getOrDefault("filePath", ""), m = "Stronzagram inserito per la prima volta in attesa di verifica";
                for (JSONObject i : items) {
                    String g = i.getString("FilePath");
                    if (i.getInt("Uploaded") == 1 && g.substring(g.lastIndexOf('/') + 1).equals(f.substring(f.lastIndexOf('/') + 1))
                            && i.optString("FileLength").equals(p.get("fileLength"))) {
                        m = i.getInt("Banned") == 1 ? "Stronzagram bannato" : i.getInt("NeedToVerify") == 1 ? "Stronzagram da verificare" : "Stronzagram verificato";
                        return res(1, m).put("banMotivationID", i.getInt("BanMotivationID"));
                    }
                }
                return res(1, m).put("banMotivationID", 0);
            case "insert_image7_android.php":
                if (u == null || u.getInt("banned") == 1) return res(0, "Not allowed").put("imageID", -1);
                id = nextId;
                add(new JSONObject().put("ImageID", id).put("UserID", u.get("userID")).put("ImageFileExtension", p.get("imageFileExtension"))
                        .put("Type", num(p, "type")).put("ISO3Language", p.get("iso3Language")).put("Stronzatag", p.get("stronzatag"))
                        .put("NeedToVerify", admin || u.getInt("trusted") == 1 ? 0 : 1).put("Width", num(p, "width")).put("Height", num(p, "height"))
                        .put("FilePath", p.get("filePath")).put("FileLength", p.get("fileLength"))
                        .put("UserConnectionInformation", p.get("userConnectionInformation")).put("Uploaded", 0), System.currentTimeMillis(), new HashSet<>());
                return res(1, "Stronzagram inserito").put("imageID", id);
            case "upload2_android.php":
                if (it == null || p.get("uploaded_file") == null) return res(0, "Upload failed");
                media.put(id, p.get("uploaded_file").getBytes(ISO_8859_1));
                return res(1, "File uploaded");
            case "update_uploaded5_android.php":
                if (it == null || !media.containsKey(id)) return res(0, "File not uploaded");
                it.put("Uploaded", 1);
                return res(1, "ok");
        }
        return null;
    }

    // tipoRicerca: 0 new, 1 search, 2-6 top of day/week/month/year/ever, 7 worst, 8 random, 10 mine
    static JSONArray feed(Map<String, String> p, JSONObject u) throws JSONException {
        int t = num(p, "tipoRicerca"), f = num(p, "fileType");
        String lang = p.get("iso3Language");
        long span = t >= 2 && t <= 5 ? new long[] {1, 7, 30, 365}[t - 2] * 86400000L : Long.MAX_VALUE, now = System.currentTimeMillis();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject i : items) {
            String il = i.getString("ISO3Language"), tag = i.getString("Stronzatag").toLowerCase();
            boolean ok = visible(i) && now - i.getLong("Time") <= span
                    && ("ALL".equals(lang) || il.equals(lang) || il.equals("ALL"))
                    && (f == 10 || i.getInt("Type") == (f == 3 ? 0 : f))
                    && (t != 10 || u != null && i.getInt("UserID") == u.getInt("userID"));
            for (int q = 0; t == 1 && q < 10; q++) ok &= tag.contains(p.getOrDefault("query" + q, "").toLowerCase());
            if (ok) l.add(i);
        }
        Comparator<JSONObject> c = Comparator.comparingLong(i -> -i.optLong("Time"));
        if (t >= 2 && t <= 7) {
            Comparator<JSONObject> k = Comparator.comparingInt(i -> likes.get(i.optInt("ImageID")).size());
            c = (t == 7 ? k : k.reversed()).thenComparing(c);
        }
        l.sort(c);
        if (t == 8) Collections.shuffle(l);
        JSONArray r = new JSONArray();
        for (JSONObject i : l.subList(0, Math.min(l.size(), num(p, "searchRecordsLimit")))) {
            Set<Integer> s = likes.get(i.getInt("ImageID"));
            r.put(copy(i).put("LikeCount", s.size()).put("LikeIt", u != null && s.contains(u.getInt("userID")) ? 1 : 0));
        }
        return r;
    }
}
