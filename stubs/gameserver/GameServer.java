// Stand-in for the game's server: answers the SDK's URLs on 127.0.0.1:18765 from server-data.json and what it has issued.
package gameserver;

import com.cw.sdk.utils.EncryptUtils;
import com.cw.sdk.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {
    public static final String BASE = "http://127.0.0.1:18765";
    private static HttpServer server;
    private static ExecutorService pool;
    private static JSONObject data, app;
    private static int nextUserID;
    private static final Map<String, Integer> accounts = new LinkedHashMap<>();
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<String, Map<String, String>> orders = new HashMap<>();
    private static final List<Map<String, String>> devices = new ArrayList<>(), roles = new ArrayList<>(),
            bindings = new ArrayList<>(), receipts = new ArrayList<>(), activations = new ArrayList<>(),
            payments = new ArrayList<>(), analytics = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();

    private GameServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            if (data == null) reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            pool = Executors.newFixedThreadPool(4);
            server.setExecutor(pool);
            server.start();
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** Forgets everything issued and recorded, and reloads the data file. */
    public static synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gameserver/server-data.json")), StandardCharsets.UTF_8));
            app = data.getJSONObject("app");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        nextUserID = 10001;
        accounts.clear();
        tokens.clear();
        orders.clear();
        for (List<?> l : new List<?>[] {devices, roles, bindings, receipts, activations, payments, analytics, requests}) l.clear();
    }

    public static synchronized String appKey() { return app.optString("appKey"); }
    /** "loginType:openID" -> userID, for logins and bindings. */
    public static synchronized Map<String, Integer> accounts() { return new LinkedHashMap<>(accounts); }
    public static synchronized List<Map<String, String>> devices() { return new ArrayList<>(devices); }
    public static synchronized List<Map<String, String>> roles() { return new ArrayList<>(roles); }
    public static synchronized List<Map<String, String>> bindings() { return new ArrayList<>(bindings); }
    public static synchronized List<Map<String, String>> receipts() { return new ArrayList<>(receipts); }
    public static synchronized List<Map<String, String>> activations() { return new ArrayList<>(activations); }
    public static synchronized List<Map<String, String>> payments() { return new ArrayList<>(payments); }
    public static synchronized List<Map<String, String>> analytics() { return new ArrayList<>(analytics); }
    public static synchronized List<String> requests() { return new ArrayList<>(requests); }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), out;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), true);
        if (!"GET".equals(ex.getRequestMethod())) p.putAll(parse(body.toString("UTF-8"), !path.startsWith("/adyen/")));
        synchronized (GameServer.class) {
            requests.add(path);
            try {
                out = answer(path, p);
            } catch (Exception e) {
                out = "{\"state\":0,\"data\":" + JSONObject.quote("bad request: " + e) + "}";
            }
        }
        System.out.println("GameServer " + ex.getRequestMethod() + " " + path + " " + p + " -> " + out);
        byte[] b = (out == null ? "not found" : out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out != null && out.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, String> parse(String s, boolean decode) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(decode ? URLDecoder.decode(k, "UTF-8") : k, decode ? URLDecoder.decode(v, "UTF-8") : v);
        }
        return m;
    }

    private static String answer(String path, Map<String, String> p) throws Exception {
        String key = app.getString("appKey"), orderID = p.get("orderID");
        boolean known = app.getString("appID").equals(p.get("appID")) && app.getString("channel").equals(p.get("channelID"));
        switch (path) {
            case "/config": {
                if (!known) return fail("unknown app");
                JSONArray entries = new JSONArray();
                JSONObject config = data.getJSONObject("config");
                for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                    String k = it.next();
                    entries.put(new JSONObject().put("key", k).put("value", config.getString(k)));
                }
                return ok(entries);
            }
            case "/device":
                if (!known || !md5(p.get("appID") + p.get("channelID") + p.get("deviceID") + "Android" + p.get("pkgName") + p.get("advertisingID") + key).equals(p.get("sign")))
                    return fail("sign error");
                devices.add(p);
                return ok(null);
            case "/login/types":
                return known ? ok(data.getJSONObject("loginTypes")) : fail("unknown app");
            case "/user/auth": {
                if (!known || !SignUtils.sign(p, key).equals(p.get("sign"))) return fail("sign error");
                JSONObject ext = new JSONObject(p.get("extension"));
                String openID = ext.getString("openID"), acc = ext.getInt("loginType") + ":" + openID;
                if (openID.isEmpty()) return fail("no account");
                Integer uid = accounts.get(acc);
                if (uid == null) accounts.put(acc, uid = nextUserID++);
                String token = md5(uid + ":" + System.nanoTime() + key);
                tokens.put(token, uid);
                JSONObject user = new JSONObject().put("userID", uid).put("sdkUserID", openID).put("username", ext.optString("openName"))
                        .put("token", token).put("extension", p.get("extension"));
                int build = app.getInt("currentBuild");
                if (num(ext.optString("version"), build) < build)
                    user.put("extension", app.getString("updateLink")).put("username", app.getString("updateMessage"))
                            .put("sdkUserID", String.valueOf(app.getBoolean("forceUpdate")));
                return ok(user);
            }
            case "/notice/first":
                return known ? ok(new JSONObject().put("extension", new JSONObject().put("urls", data.getJSONArray("firstNotices")))) : fail("unknown app");
            case "/notice/second": {
                if (!known) return fail("unknown app");
                JSONArray all = data.getJSONArray("secondNotices"), urls = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                    if (num(p.get("roleLevel"), 0) >= all.getJSONObject(i).getInt("minLevel")) urls.put(all.getJSONObject(i).getString("url"));
                return ok(new JSONObject().put("extension", new JSONObject().put("urls", urls)));
            }
            case "/role/update":
                if (!md5(p.get("userID") + p.get("roleID") + p.get("serverID") + p.get("deviceID") + p.get("roleLevel") + p.get("roleName")
                        + app.getString("roleSignKey")).equals(p.get("sign")) || !issued(p.get("userID"))) return fail("sign error or unknown user");
                roles.add(p);
                return ok(null);
            case "/bind": {
                Integer uid = tokens.get(p.get("originalUserToken"));
                if (!known || uid == null || !String.valueOf(uid).equals(p.get("originalUserID")) || isEmpty(p.get("targetOpenID")))
                    return fail("bad token");
                String acc = num(p.get("targetUserType"), 0) + ":" + p.get("targetOpenID");
                Integer owner = accounts.get(acc);
                if (owner != null && !owner.equals(uid)) return state(15, "account already belongs to another user");
                accounts.put(acc, uid);
                bindings.add(p);
                return ok(null);
            }
            case "/share/info": {
                if (!known || !issued(p.get("userID"))) return fail("unknown user");
                JSONObject shareInfo = new JSONObject(data.getJSONObject("shareInfo").toString());
                for (String k : new String[] {"shareUrl", "shareKkLink"})
                    shareInfo.put(k, shareInfo.getString(k) + (shareInfo.getString(k).contains("?") ? "&" : "?") + "userID=" + p.get("userID"));
                return ok(shareInfo);
            }
            case "/share/like":
            case "/share/post":
            case "/share/invite":
                if (!known || !issued(p.get("userID"))) return fail("unknown user");
                p.put("kind", path.substring(7));
                receipts.add(p);
                return ok(null);
            case "/af/activate":
                if (isEmpty(p.get("deviceID"))) return fail("no device");
                for (Map<String, String> a : activations) if (a.get("deviceID").equals(p.get("deviceID"))) return ok(null);
                activations.add(p);
                return ok(null);
            case "/af/share":
                return issued(p.get("userID")) ? ok(data.getJSONObject("afShareInfo")) : fail("unknown user");
            case "/adyen/session":
                if (isEmpty(orderID) || num(p.get("price"), 0) <= 0 || !md5(orderID + p.get("price") + p.get("currency") + p.get("token") + orderID).equals(p.get("sign")))
                    return fail("Order check failed, please contact customer service.");
                orders.put("adyen:" + orderID, p);
                return ok(new JSONObject().put("orderID", orderID).put("amount", num(p.get("price"), 0)).put("currency", p.get("currency"))
                        .put("shopperLocale", p.get("shopperLocale")).put("countryCode", p.get("countryCode")).put("sdkToken", p.get("token")).toString());
            case "/adyen/callback":
                if (!orders.containsKey("adyen:" + orderID) || isEmpty(p.get("payload")) || !md5(orderID + p.get("payload") + orderID).equals(p.get("sign")))
                    return fail("unknown order or sign error");
                return pay("adyen", p) ? ok(null) : fail("already paid");
            case "/braintree/token": {
                if (isEmpty(orderID) || !md5(orderID + key).equals(p.get("sign"))) return fail("sign error");
                String clientToken = Base64.getEncoder().encodeToString(new JSONObject().put("orderID", orderID)
                        .put("authorizationFingerprint", md5(orderID + System.nanoTime() + key)).toString().getBytes(StandardCharsets.UTF_8));
                p.put("clientToken", clientToken);
                orders.put("braintree:" + orderID, p);
                return ok(clientToken);
            }
            case "/braintree/pay": {
                String nonce = p.get("paymentMethodNonce");
                boolean good = !isEmpty(nonce) && orders.containsKey("braintree:" + orderID) && md5(nonce + orderID + key).equals(p.get("sign"));
                good = good && pay("braintree", p);
                return new JSONObject().put("state", good ? "1" : "0").put("data", good ? "Payment completed, order " + orderID : "Payment failed, order " + orderID).toString();
            }
            case "/stripe/charge":
                return !isEmpty(p.get("tokenID")) && !isEmpty(orderID) && pay("stripe", p) ? ok(null) : fail("charge failed");
            case "/google/check":
                return !isEmpty(orderID) && !isEmpty(p.get("purchaseToken")) && md5(orderID + p.get("purchaseToken") + key).equals(p.get("sign"))
                        && pay("google", p) ? ok(null) : fail("check failed");
            case "/mol/order":
                if (isEmpty(orderID) || num(p.get("price"), 0) <= 0 || !issued(p.get("userID")) || !md5(orderID + p.get("price") + key).equals(p.get("sign")))
                    return fail("Order check failed.");
                orders.put("mol:" + orderID, p);
                return ok(new JSONObject().put("paymentUrl", BASE + "/mol/page?orderID=" + URLEncoder.encode(orderID, "UTF-8")));
            case "/mol/page": {
                Map<String, String> order = orders.get("mol:" + orderID);
                return order == null ? null : page("MOL payment", order.get("productName") + ": "
                        + num(order.get("price"), 0) / 100.0 + " " + order.get("currency") + " (order " + orderID + ")");
            }
            case "/page": {
                String title = data.getJSONObject("pages").optString(String.valueOf(p.get("name")), null);
                return title == null ? null : page(title, title);
            }
            case "/analytics/upload": {
                JSONArray events = new JSONArray(p.get("data"));
                for (int i = 0; i < events.length(); i++) {
                    Map<String, String> r = new LinkedHashMap<>();
                    JSONObject o = events.getJSONObject(i);
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        r.put(k, o.getString(k));
                    }
                    analytics.add(r);
                }
                return new JSONObject().put("state", 1).put("count", events.length()).toString();
            }
            default:
                return null;
        }
    }

    private static boolean pay(String method, Map<String, String> p) {
        for (Map<String, String> done : payments) if (done.get("orderID").equals(p.get("orderID"))) return false;
        p.put("method", method);
        payments.add(p);
        return true;
    }

    private static boolean issued(String userID) {
        return accounts.containsValue(num(userID, -1));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        return EncryptUtils.md5(s);
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static String ok(Object d) throws JSONException {
        return d == null ? state(1, null) : new JSONObject().put("state", 1).put("data", d).toString();
    }

    private static String fail(String msg) throws JSONException {
        return state(0, msg);
    }

    private static String state(int s, String msg) throws JSONException {
        return new JSONObject().put("state", s).put("data", msg).toString();
    }
}
