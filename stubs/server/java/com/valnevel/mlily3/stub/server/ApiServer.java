/*
 * Stand-in for the app's REST server, which can't be had. It replaces the server behind
 * service.api.ServiceGenerator: plain Java on the JDK's HTTP server and Gson, answering the paths
 * of ServiceGenerator that the app calls under http://127.0.0.1:<port>/3.0/ in the app's Model envelope
 * {"error": "", "data": ...}. State is kept in memory (Store, seeded from seed.json): accounts with
 * password checks, session cookies, app tokens that expire, verification codes (written to the
 * "stubs" log instead of being texted or e-mailed), devices, follows, feedback, the sleep journey,
 * and nightly sleep records from which every report is computed for the asked user and range.
 *
 * An uploaded night (device/upload-raw-data?key=MD5(body + sign key)) is the record as the mattress
 * stores it (see Store.parseDeviceNight), or JSON in the form of the nights of seed.json with "date"
 * in place of "days_ago" (Store.parseNight); the body may also be an array of nights or
 * {"nights": [...]}.
 */
package com.valnevel.mlily3.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {

    private static final Logger LOG = Logger.getLogger("stubs");
    private static final String SESSION_COOKIE = "SESSION";
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    /** One request as the server received it, for tests. */
    public static class RequestRecord {
        public final String path;
        public final Map<String, String> params;
        public final List<String> cookies;
        public final String userAgentCustom;

        RequestRecord(String path, Map<String, String> params, List<String> cookies, String ua) {
            this.path = path;
            this.params = params;
            this.cookies = cookies;
            this.userAgentCustom = ua;
        }
    }

    /** An error reply: the code goes into the envelope's "error". */
    private static class Fail extends RuntimeException {
        Fail(String code) {
            super(code, null, false, false);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> lastCodes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<RequestRecord> requests = Collections.synchronizedList(new ArrayList<>());
    private boolean expireTokenOnce;

    private ApiServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        files.put("ad.jpg", adImage());
        http.start();
    }

    /** Starts the server on loopback; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, Store.seeded());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL the app's Retrofit uses, e.g. http://127.0.0.1:8080/3.0/ */
    public String baseUrl() {
        return root() + "3.0/";
    }

    /** Back to the seeded state, as at start. */
    public void reset() {
        synchronized (store) {
            store = Store.seeded();
            lastCodes.clear();
            requests.clear();
            expireTokenOnce = false;
        }
    }

    public Store store() {
        return store;
    }

    /** The last verification code sent to a mobile number or e-mail address, or null. */
    public String lastCode(String account) {
        synchronized (store) {
            return lastCodes.get(account == null ? null : account.toLowerCase());
        }
    }

    public List<Map<String, String>> feedbacks() {
        synchronized (store) {
            return new ArrayList<>(store.feedbacks);
        }
    }

    public List<Map<String, String>> reportFeedbacks() {
        synchronized (store) {
            return new ArrayList<>(store.reportFeedbacks);
        }
    }

    /** The next call that needs a token is answered token_expired, and its token is dropped. */
    public void forceTokenExpiredOnce() {
        synchronized (store) {
            expireTokenOnce = true;
        }
    }

    /** The account with this mobile, e-mail, id or unique symbol, or null. */
    public Store.Account user(String account) {
        synchronized (store) {
            return store.find(account);
        }
    }

    public Store.Device device(String deviceId) {
        synchronized (store) {
            return store.devices.get(deviceId);
        }
    }

    public List<RequestRecord> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Sets an org-config value, e.g. ("android-version", "9.9.9|force", "files/app.apk"). */
    public void setConfigValue(String key, String value, String url) {
        synchronized (store) {
            store.config.put(key, new String[]{value, url});
        }
    }

    /** Path of the ad image on this server ("files/ad.jpg"), or "" for no ad. */
    public void setAdImage(String path) {
        synchronized (store) {
            store.adImage = path;
        }
    }

    // http ----------------------------------------------------------------------

    private String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/3.0/")) path = path.substring(4);
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String route = path.startsWith("/") ? path.substring(1) : path;
            byte[] bodyBytes = readAll(ex.getRequestBody());
            String body = new String(bodyBytes, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            requests.add(new RequestRecord(route, params,
                    cookies == null ? new ArrayList<>() : new ArrayList<>(cookies),
                    ex.getRequestHeaders().getFirst("user-agent-custom")));

            String error = "";
            Object data = null;
            String[] setCookie = new String[1];
            synchronized (store) {
                try {
                    data = route(route, params, body, cookies, setCookie);
                } catch (Fail f) {
                    error = f.getMessage();
                }
            }
            if (!error.isEmpty()) LOG.info(route + " -> " + error);
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("error", error);
            envelope.put("data", data);
            byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (setCookie[0] != null) ex.getResponseHeaders().add("Set-Cookie", setCookie[0]);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] content;
        synchronized (store) {
            content = files.get(name);
            if (content == null) {
                for (String[] v : store.config.values()) {
                    if (v[1].equals("files/" + name)) content = packageFile(name, v[0]);
                }
            }
        }
        if (content == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // Every name that does not end in .jpg is sent with the Android package type, but
        // packageFile builds a zip that holds only version.txt. Android installs a package only
        // when the archive also holds an AndroidManifest.xml, so the app can download this file
        // but cannot install it as an update.
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".jpg") ? "image/jpeg"
                : "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, content.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(content);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** A small JPEG drawn here: the ad that user-activity/get-app-activity names. */
    private static byte[] adImage() {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E, 0x2A, 0x4A));
        g.fillRect(0, 0, 360, 640);
        g.setColor(new Color(0xF2, 0xC9, 0x4C));
        g.fillOval(200, 80, 90, 90);
        g.setColor(Color.WHITE);
        g.drawString("Sleep well", 140, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The download behind an org-config url: a zip carrying the version it stands for. */
    private static byte[] packageFile(String name, String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((name + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // routing -------------------------------------------------------------------

    private Object route(String route, Map<String, String> p, String body, List<String> cookies,
                         String[] setCookie) {
        if (route.equals("app-key/get-token")) return getToken(p);
        String token = checkToken(p);
        switch (route) {
            // no session needed
            case "user/login": return login(p, token, setCookie);
            case "user/regist-mobile": return registerMobile(p, token, setCookie);
            case "user/regist-email-with-code": return registerEmail(p, token, setCookie);
            case "user/fast-login": return fastLogin(p, token, setCookie);
            case "user/send-mobile-code": return sendCode(true, need(p, "mobile"));
            case "user/send-email-code": return sendCode(false, need(p, "email"));
            case "user/check-mobile-code": checkCode(true, need(p, "mobile"), p); return "";
            case "user/check-email-code": checkCode(false, need(p, "email"), p); return "";
            case "user/check-mobile-exists": return exists(store.byMobile(need(p, "mobile")) != null);
            case "user/check-email-exists": return exists(store.byEmail(need(p, "email")) != null);
            case "user/change-password-by-mobile-code": return resetByMobile(p);
            case "user/reset-password-by-email-for-app": return resetByEmail(p);
            case "user-activity/get-app-activity":
                return obj("image_addr", store.adImage.isEmpty() ? "" : root() + store.adImage);
            case "org-config/get-value-by-key": return configValue(need(p, "key"));
            case "org-config/get-anti-snore-version": return configValue("anti-snore-version");
            default:
                break;
        }
        Store.Account me = me(cookies);
        switch (route) {
            case "user/logout": return logout(cookies);
            case "user/get-user": return userJson(me);
            case "user/get-binding-map": return bindingMap(me);
            case "user/update-user-extra-column": return extraColumns(p);
            case "user/add-feedback": return feedback(me, p);
            case "user/bind-mobile": return bindMobile(me, p);
            case "user/bind-email": return bindEmail(me, p);
            case "user/bind-third-part-account": return bindThird(me, p);
            case "user/unbind-account": return unbindThird(me, p);
            case "device/bind": return bindDevice(me, need(p, "device_id"));
            case "device/unbind": return unbindDevice(me, p);
            case "device/update-device-shock": return updateShock(me, p);
            case "device/update-device-version": return updateVersion(me, p);
            case "device/get-user-device": return userDevices(me);
            case "device/upload-raw-data": return upload(me, p, body);
            case "report/deal-classic-data-file": return dealJob(p);
            case "report/check-deal-classic-data-file-status": return obj("is_finish", job(p));
            case "report/add-sleep-tourism": return addTourism(me, p);
            case "report/update-sleep-tourism-status": return updateTourism(me, p);
            case "report/get-sleep-tourism-summary": return tourismSummary(me);
            case "report/add-report-feed-back": return reportFeedback(me, p);
            case "report/check-user-sync-data": return obj("is_sync", isSync(me));
            case "report/update-sync-time": return updateSyncTime(me, p);
            case "follow/get-user-follow-list": return followList(me);
            case "follow/add-user-follow": return addFollow(me, p);
            case "follow/cancel-user-follow": return cancelFollow(me, p);
            case "report-daily/get-sub-user-score": return subUserScores(me, p);
            default:
                break;
        }
        if (route.startsWith("report-daily/")) return daily(route.substring(13), target(me, p), day(need(p, "day")));
        if (route.startsWith("report-weekly/")) {
            LocalDate first = day(need(p, "week_start"));
            return range(route.substring(14), target(me, p), first, day(need(p, "week_end")));
        }
        if (route.startsWith("report-monthly/")) {
            YearMonth m = month(p);
            if (route.equals("report-monthly/summary")) {
                int id = target(me, p);
                return monthSummary(store.nights(id, m.atDay(1), m.atEndOfMonth()), m.atDay(1), m.atEndOfMonth());
            }
            return range(route.substring(15), target(me, p), m.atDay(1), m.atEndOfMonth());
        }
        throw new Fail("params_invalid");
    }

    // params --------------------------------------------------------------------

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static String need(Map<String, String> p, String name) {
        String v = param(p, name);
        if (v.isEmpty()) throw new Fail("params_invalid");
        return v;
    }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(need(p, name));
        } catch (NumberFormatException e) {
            throw new Fail("params_invalid");
        }
    }

    private static LocalDate day(String s) {
        try {
            String[] d = s.split("-");
            return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        } catch (RuntimeException e) {
            throw new Fail("params_invalid");
        }
    }

    private static YearMonth month(Map<String, String> p) {
        try {
            String[] d = need(p, "month").split("-");
            return YearMonth.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]));
        } catch (RuntimeException e) {
            throw new Fail("params_invalid");
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> exists(boolean exists) {
        return obj("exists", exists);
    }

    // tokens and sessions -----------------------------------------------------------

    private Object getToken(Map<String, String> p) {
        if (!store.accessKey.equals(p.get("access_key")) || !store.secretKey.equals(p.get("secret_key"))) {
            throw new Fail("app_key_error");
        }
        String token = newId();
        store.tokens.put(token, now() + store.tokenMinutes * 60_000L);
        return obj("token", token);
    }

    private String checkToken(Map<String, String> p) {
        String token = p.get("token");
        Long until = token == null ? null : store.tokens.get(token);
        if (expireTokenOnce && until != null) {
            expireTokenOnce = false;
            store.tokens.remove(token);
            throw new Fail("token_expired");
        }
        if (until == null || until < now()) {
            if (until != null) store.tokens.remove(token);
            throw new Fail("token_expired");
        }
        return token;
    }

    private static String sessionId(List<String> cookies) {
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String t = part.trim();
                if (t.startsWith(SESSION_COOKIE + "=")) return t.substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    private Store.Account me(List<String> cookies) {
        Store.Session s = store.sessions.get(sessionId(cookies));
        if (s == null) throw new Fail("permission_denied");
        if (s.kicked) {
            throw new Fail("has_login");
        }
        return store.accounts.get(s.userId);
    }

    /** Opens a session; the user's other sessions are told has_login on each later call. */
    private Object logIn(Store.Account a, String token, String[] setCookie) {
        for (Store.Session s : store.sessions.values()) {
            if (s.userId == a.id) s.kicked = true;
        }
        String sid = newId();
        Store.Session s = new Store.Session();
        s.userId = a.id;
        store.sessions.put(sid, s);
        setCookie[0] = SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly";
        return obj("user_id", a.id, "token", token);
    }

    private Object logout(List<String> cookies) {
        store.sessions.remove(sessionId(cookies));
        return "";
    }

    // accounts ------------------------------------------------------------------------

    private Map<String, Object> userJson(Store.Account a) {
        return obj("id", a.id, "nick", a.nick, "mobile", a.mobile, "email", a.email,
                "unique_symbol", a.uniqueSymbol, "sleep_tourism_status", a.sleepTourismStatus, "is_sync", isSync(a));
    }

    private Object login(Map<String, String> p, String token, String[] setCookie) {
        Store.Account a = store.find(need(p, "loginname"));
        if (a == null) throw new Fail("user_not_exists");
        if (a.locked) throw new Fail("user_locked");
        if (a.password.isEmpty() || !a.password.equals(p.get("password"))) {
            a.failedLogins++;
            if (a.failedLogins >= store.maxFailedLogins) {
                a.locked = true;
                throw new Fail("user_locked");
            }
            throw new Fail("login_failed");
        }
        a.failedLogins = 0;
        return logIn(a, token, setCookie);
    }

    private Store.Account newAccount(String password) {
        Store.Account a = new Store.Account();
        a.id = store.nextUserId++;
        a.password = password;
        a.uniqueSymbol = newId().substring(0, 16);
        store.accounts.put(a.id, a);
        return a;
    }

    private Object registerMobile(Map<String, String> p, String token, String[] setCookie) {
        String mobile = need(p, "mobile");
        String password = need(p, "password");
        if (store.byMobile(mobile) != null) throw new Fail("mobile_exists");
        checkCode(true, mobile, p);
        consumeCode(true, mobile);
        Store.Account a = newAccount(password);
        a.mobile = mobile;
        a.area = area(p, a.area);
        a.nick = mobile;
        LOG.info("registered " + mobile + " as user " + a.id);
        return logIn(a, token, setCookie);
    }

    private Object registerEmail(Map<String, String> p, String token, String[] setCookie) {
        String email = need(p, "email");
        String password = need(p, "password");
        if (store.byEmail(email) != null) throw new Fail("email_exists");
        checkCode(false, email, p);
        consumeCode(false, email);
        Store.Account a = newAccount(password);
        a.email = email;
        a.nick = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        LOG.info("registered " + email + " as user " + a.id);
        return logIn(a, token, setCookie);
    }

    private Object fastLogin(Map<String, String> p, String token, String[] setCookie) {
        String mobile = need(p, "mobile");
        Store.Account a = store.byMobile(mobile);
        if (a == null) throw new Fail("user_not_exists");
        if (a.locked) throw new Fail("user_locked");
        checkCode(true, mobile, p);
        consumeCode(true, mobile);
        return logIn(a, token, setCookie);
    }

    private static String area(Map<String, String> p, String def) {
        String area = param(p, "area").replace("+", "").trim();
        return area.isEmpty() ? def : area;
    }

    private Object resetByMobile(Map<String, String> p) {
        String mobile = need(p, "mobile");
        String password = need(p, "password_new");
        Store.Account a = store.byMobile(mobile);
        if (a == null) throw new Fail("user_not_exists");
        checkCode(true, mobile, p);
        consumeCode(true, mobile);
        setPassword(a, password);
        return "";
    }

    private Object resetByEmail(Map<String, String> p) {
        String email = need(p, "email");
        String password = need(p, "password_new");
        Store.Account a = store.byEmail(email);
        if (a == null) throw new Fail("email_not_exists");
        checkCode(false, email, p);
        consumeCode(false, email);
        setPassword(a, password);
        return "";
    }

    private static void setPassword(Store.Account a, String password) {
        a.password = password;
        a.failedLogins = 0;
        a.locked = false;
    }

    private Object bindMobile(Store.Account me, Map<String, String> p) {
        String mobile = need(p, "mobile");
        Store.Account other = store.byMobile(mobile);
        if (other != null && other != me) throw new Fail("mobile_exists");
        checkCode(true, mobile, p);
        consumeCode(true, mobile);
        me.mobile = mobile;
        me.area = area(p, me.area);
        String password = param(p, "password");
        if (!password.isEmpty()) me.password = password;
        return "";
    }

    private Object bindEmail(Store.Account me, Map<String, String> p) {
        String email = need(p, "email");
        Store.Account other = store.byEmail(email);
        if (other != null && other != me) throw new Fail("email_exists");
        checkCode(false, email, p);
        consumeCode(false, email);
        me.email = email;
        String password = param(p, "password");
        if (!password.isEmpty()) me.password = password;
        return "";
    }

    private Object bindingMap(Store.Account me) {
        Map<String, Object> m = obj("mobile", me.mobile, "email", me.email, "wechat", false, "weibo", false);
        for (String type : me.thirdParty.keySet()) m.put(type, true);
        return m;
    }

    private Object bindThird(Store.Account me, Map<String, String> p) {
        String type = need(p, "type");
        String openid = need(p, "openid");
        for (Store.Account a : store.accounts.values()) {
            if (a != me && openid.equals(a.thirdParty.get(type))) throw new Fail("account_bind_other");
        }
        me.thirdParty.put(type, openid);
        return "";
    }

    private Object unbindThird(Store.Account me, Map<String, String> p) {
        if (me.thirdParty.remove(need(p, "type")) == null) throw new Fail("params_invalid");
        return "";
    }

    private Object extraColumns(Map<String, String> p) {
        Map<String, String> columns = new LinkedHashMap<>(p);
        columns.remove("token");
        if (columns.isEmpty()) throw new Fail("params_invalid");
        return "";
    }

    private Object feedback(Store.Account me, Map<String, String> p) {
        need(p, "content");
        Map<String, String> f = new LinkedHashMap<>(p);
        f.remove("token");
        f.put("user_id", String.valueOf(me.id));
        f.put("time", String.valueOf(now()));
        store.feedbacks.add(f);
        LOG.info("feedback from user " + me.id + ": " + f.get("content"));
        return "";
    }

    // codes ---------------------------------------------------------------------------

    private Object sendCode(boolean mobile, String account) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        Store.Code c = new Store.Code();
        c.code = code;
        c.expiresAt = now() + store.codeMinutes * 60_000L;
        store.codes.put((mobile ? "m:" : "e:") + account.toLowerCase(), c);
        lastCodes.put(account.toLowerCase(), code);
        String line = "verification code for " + account + ": " + code;
        LOG.info(line);
        System.out.println("[stubs] " + line);
        return "";
    }

    private void checkCode(boolean mobile, String account, Map<String, String> p) {
        String code = need(p, "code");
        Store.Code c = store.codes.get((mobile ? "m:" : "e:") + account.toLowerCase());
        if (c == null || !c.code.equals(code)) {
            throw new Fail(mobile ? "mobile_verify_code_error" : "code_error");
        }
        if (c.expiresAt < now()) throw new Fail(mobile ? "mobile_verify_code_expired" : "code_expired");
    }

    private void consumeCode(boolean mobile, String account) {
        store.codes.remove((mobile ? "m:" : "e:") + account.toLowerCase());
    }

    // config --------------------------------------------------------------------------

    private Object configValue(String key) {
        String[] v = store.config.get(key);
        if (v == null) throw new Fail("params_invalid");
        return obj("value", v[0], "url", v[1].isEmpty() || v[1].startsWith("http") ? v[1] : root() + v[1]);
    }

    // devices -------------------------------------------------------------------------

    private Map<String, Object> deviceJson(Store.Device d) {
        return obj("device_id", d.deviceId, "user_id", d.userId, "version", d.version, "shock_level", d.shockLevel);
    }

    private Object bindDevice(Store.Account me, String deviceId) {
        Store.Device d = store.devices.get(deviceId);
        if (d != null && d.userId != me.id) throw new Fail("device_bound_by_other");
        Store.Device mine = store.deviceOf(me.id);
        if (mine != null && !mine.deviceId.equals(deviceId)) store.devices.remove(mine.deviceId);
        if (d == null) {
            d = new Store.Device();
            d.deviceId = deviceId;
            store.devices.put(deviceId, d);
        }
        d.userId = me.id;
        return "";
    }

    private Store.Device myDevice(Store.Account me, Map<String, String> p) {
        Store.Device d = store.devices.get(need(p, "device_id"));
        if (d == null || d.userId != me.id) throw new Fail("device_not_bound");
        return d;
    }

    private Object unbindDevice(Store.Account me, Map<String, String> p) {
        store.devices.remove(myDevice(me, p).deviceId);
        return "";
    }

    private Object updateShock(Store.Account me, Map<String, String> p) {
        myDevice(me, p).shockLevel = intParam(p, "shock_level");
        return "";
    }

    private Object updateVersion(Store.Account me, Map<String, String> p) {
        myDevice(me, p).version = need(p, "version");
        return "";
    }

    private Object userDevices(Store.Account me) {
        Map<String, Object> m = new LinkedHashMap<>();
        Store.Device d = store.deviceOf(me.id);
        if (d != null) m.put(d.deviceId, deviceJson(d));
        return m;
    }

    private Object upload(Store.Account me, Map<String, String> p, String body) {
        if (store.deviceOf(me.id) == null) throw new Fail("device_unbounded_error");
        if (!md5(body + store.signKey).equalsIgnoreCase(param(p, "key"))) throw new Fail("upload_data_not_right_key");
        List<Store.Night> parsed = new ArrayList<>();
        try {
            JsonElement root = new JsonParser().parse(body);
            JsonArray list = root.isJsonArray() ? root.getAsJsonArray()
                    : root.getAsJsonObject().has("nights") ? root.getAsJsonObject().getAsJsonArray("nights") : null;
            if (list == null) {
                list = new JsonArray();
                list.add(root);
            }
            for (JsonElement el : list) {
                JsonObject o = el.getAsJsonObject();
                if (o.has("device_id")) {
                    Store.Device d = store.devices.get(o.get("device_id").getAsString());
                    if (d == null || d.userId != me.id) throw new Fail("device_unbounded_error");
                }
                parsed.add(Store.parseNight(o, me.id, LocalDate.now()));
            }
        } catch (Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw new Fail("upload_data_not_right");
        }
        if (parsed.isEmpty()) throw new Fail("upload_data_not_right");
        for (Store.Night n : parsed) store.putNight(n);
        store.uploads.add(body);
        me.lastSyncTime = now();
        int job = store.nextJobId++;
        store.jobs.put(job, false);
        LOG.info("user " + me.id + " uploaded " + parsed.size() + " night(s), job " + job);
        return String.valueOf(job);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean job(Map<String, String> p) {
        Boolean done = store.jobs.get(intParam(p, "job_id"));
        if (done == null) throw new Fail("params_invalid");
        return done;
    }

    private Object dealJob(Map<String, String> p) {
        job(p);
        store.jobs.put(intParam(p, "job_id"), true);
        return "";
    }

    // journey, sync, feedback -------------------------------------------------------------

    private Object addTourism(Store.Account me, Map<String, String> p) {
        int type = intParam(p, "type");
        if (type != 1 && type != 2) throw new Fail("params_invalid");
        me.sleepTourismStatus = type;
        me.sleepTourismStart = LocalDate.now();
        return "";
    }

    private Object updateTourism(Store.Account me, Map<String, String> p) {
        int type = intParam(p, "type");
        if (type == 2) me.sleepTourismStatus = 10;
        else if (type == 1) me.sleepTourismStatus = 11;
        else throw new Fail("params_invalid");
        return "";
    }

    private Object tourismSummary(Store.Account me) {
        List<Store.Night> nights = me.sleepTourismStart == null ? new ArrayList<>()
                : store.nights(me.id, me.sleepTourismStart.minusDays(1), LocalDate.now());
        int snore = 0, intervention = 0, score = 0;
        for (Store.Night n : nights) {
            snore += sum(n.snore);
            intervention += sum(n.intervention);
            score += n.score();
        }
        int count = nights.size();
        return obj("phase_days", Math.min(3, count),
                "snore_num", snore, "snore_num_avg", count == 0 ? 0 : snore / count,
                "intervention_num", intervention, "score", count == 0 ? 0 : score / count);
    }

    private Object reportFeedback(Store.Account me, Map<String, String> p) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_id", String.valueOf(me.id));
        f.put("content", String.valueOf(intParam(p, "content")));
        f.put("time", String.valueOf(now()));
        store.reportFeedbacks.add(f);
        return "";
    }

    private boolean isSync(Store.Account a) {
        return store.deviceOf(a.id) == null || now() - a.lastSyncTime < store.syncDays * 86_400_000L;
    }

    private Object updateSyncTime(Store.Account me, Map<String, String> p) {
        if (intParam(p, "user_id") != me.id) throw new Fail("params_invalid");
        me.lastSyncTime = now();
        return "";
    }

    // follows -------------------------------------------------------------------------

    private Object followList(Store.Account me) {
        List<Object> list = new ArrayList<>();
        for (int id : me.follows) {
            Store.Account a = store.accounts.get(id);
            if (a != null) {
                list.add(obj("id", a.id, "nick", a.nick, "mobile", a.mobile, "email", a.email,
                        "unique_symbol", a.uniqueSymbol));
            }
        }
        return list;
    }

    private Object addFollow(Store.Account me, Map<String, String> p) {
        Store.Account a = store.find(need(p, "follow_user_id"));
        if (a == null) throw new Fail("user_not_exists");
        if (a == me) throw new Fail("params_invalid");
        if (!me.follows.add(a.id)) throw new Fail("already_followed");
        return "";
    }

    private Object cancelFollow(Store.Account me, Map<String, String> p) {
        Store.Account a = store.find(need(p, "follow_user_id"));
        if (a == null || !me.follows.remove(a.id)) throw new Fail("params_invalid");
        return "";
    }

    // reports ---------------------------------------------------------------------------

    /** The user a report is for: the caller or someone the caller follows. */
    private int target(Store.Account me, Map<String, String> p) {
        int id = intParam(p, "user_id");
        if (id != me.id && !me.follows.contains(id)) throw new Fail("user_not_followed");
        return id;
    }

    private Object subUserScores(Store.Account me, Map<String, String> p) {
        String type = need(p, "type");
        String day = need(p, "day");
        LocalDate first;
        LocalDate last;
        if (type.equals("day")) {
            first = last = day(day);
        } else if (type.equals("week")) {
            String[] d = day.split(",");
            first = day(d[0]);
            last = day(d[1]);
        } else if (type.equals("month")) {
            YearMonth m = month(Collections.singletonMap("month", day));
            first = m.atDay(1);
            last = m.atEndOfMonth();
        } else {
            throw new Fail("params_invalid");
        }
        List<Object> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(me.id);
        ids.addAll(me.follows);
        for (int id : ids) {
            Store.Account a = store.accounts.get(id);
            if (a == null) continue;
            Map<String, Object> u = userJson(a);
            u.put("score", avgScore(store.nights(id, first, last)));
            list.add(u);
        }
        return list;
    }

    private static int avgScore(List<Store.Night> nights) {
        int s = 0;
        for (Store.Night n : nights) s += n.score();
        return mean(s, nights.size());
    }

    /** The one rule for an average: rounded to the nearest whole number; 0 of nothing. */
    private static int mean(int total, int n) {
        return n == 0 ? 0 : Math.round((float) total / n);
    }

    private static int sum(int[] a) {
        int s = 0;
        for (int v : a) s += v;
        return s;
    }

    private static int avg(int[] a) {
        int n = 0, s = 0;
        for (int v : a) {
            if (v > 0) {
                s += v;
                n++;
            }
        }
        return mean(s, n);
    }

    private static int max(int[] a) {
        int m = 0;
        for (int v : a) m = Math.max(m, v);
        return m;
    }

    private static int min(int[] a) {
        int m = Integer.MAX_VALUE;
        for (int v : a) {
            if (v > 0) m = Math.min(m, v);
        }
        return m == Integer.MAX_VALUE ? 0 : m;
    }

    private static String tend(double now, Double before) {
        if (before == null || now == before) return "-";
        return now > before ? "up" : "down";
    }

    private static String rank(int value, int low, int high) {
        if (value == 0) return "";
        return value < low ? "Low" : value > high ? "High" : "Normal";
    }

    /** Minutes from the noon before, so that 23:00 comes before 01:00. */
    private static double clock(LocalDateTime t) {
        return (t.toLocalTime().toSecondOfDay() / 60 + 12 * 60) % (24 * 60);
    }

    private static long epoch(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    /** The night's stages as segments {start, end (unix seconds), type (0 deep .. 3 awake)}. */
    private static List<Object> stageSegments(Store.Night n) {
        List<Object> list = new ArrayList<>();
        int i = 0;
        while (i < n.stages.length) {
            int j = i;
            while (j < n.stages.length && n.stages[j] == n.stages[i]) j++;
            list.add(obj("start", epoch(n.start.plusMinutes((long) i * n.interval)),
                    "end", epoch(n.start.plusMinutes((long) j * n.interval)), "type", n.stages[i]));
            i = j;
        }
        return list;
    }

    /** A per-slot series as points {time (unix seconds), value}; only slots with a value > 0. */
    private static List<Object> points(Store.Night n, int[] series) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < series.length; i++) {
            if (series[i] > 0) {
                list.add(obj("time", epoch(n.start.plusMinutes((long) i * n.interval)), "value", series[i]));
            }
        }
        return list;
    }

    private Object daily(String kind, int userId, LocalDate date) {
        if (kind.equals("get-chunyu-text-by-report")) return advice(store.night(userId, date));
        Store.Night n = store.night(userId, date);
        if (n == null) return null;
        Store.Night prev = store.previousNight(userId, date);
        Map<String, Object> sleepData = obj("fragment", stageSegments(n));
        switch (kind) {
            case "summary":
                return obj("fall_sleep_minute", n.fallSleepMinute,
                        "fall_sleep_tend", tend(n.fallSleepMinute, prev == null ? null : (double) prev.fallSleepMinute),
                        "sleep_duration_minute", n.sleepMinutes(),
                        "sleep_duration_tend", tend(n.sleepMinutes(), prev == null ? null : (double) prev.sleepMinutes()),
                        "go_to_bed_time", n.start.format(HM),
                        "go_to_bed_time_tend", tend(clock(n.start), prev == null ? null : clock(prev.start)),
                        "wake_up_time", n.end().format(HM),
                        "wake_up_time_tend", tend(clock(n.end()), prev == null ? null : clock(prev.end())));
            case "get-radar-map": {
                int sleep = n.sleepMinutes();
                return obj("deep", Math.min(100, percent(n.stageMinutes(0), sleep) * 100 / 30),
                        "rem", Math.min(100, percent(n.stageMinutes(2), sleep) * 100 / 28),
                        "sleep_length", Math.min(100, sleep * 100 / 480),
                        "fall_in_sleep", Math.max(0, 100 - n.fallSleepMinute * 2),
                        "leave", Math.max(0, 100 - n.leaveBed * 20),
                        "snore_count", n.snore.length == 0 ? null : Math.max(0, 100 - sum(n.snore)));
            }
            case "sleep-cycle": {
                int total = n.stages.length * n.interval;
                Map<String, Object> m = new LinkedHashMap<>();
                String[] names = {"deep", "light", "rem", "awake"};
                for (int s = 0; s < 4; s++) {
                    m.put(names[s], obj("duration_minute", n.stageMinutes(s), "percent", percent(n.stageMinutes(s), total)));
                }
                m.put("duration_chart", obj("fragment", stageSegments(n)));
                return m;
            }
            case "body-sign-heartrate":
                return obj("heartbeat_avg", avg(n.heart), "heartbeat_top", max(n.heart), "heartbeat_bottom", min(n.heart),
                        "rank", rank(avg(n.heart), 50, 90),
                        "tend", tend(avg(n.heart), prev == null ? null : (double) avg(prev.heart)),
                        "sleep_data", sleepData, "fragment", points(n, n.heart));
            case "body-sign-breathrate":
                return obj("breathrate_avg", avg(n.breath), "breathrate_top", max(n.breath), "breathrate_bottom", min(n.breath),
                        "rank", rank(avg(n.breath), 12, 20),
                        "tend", tend(avg(n.breath), prev == null ? null : (double) avg(prev.breath)),
                        "sleep_data", sleepData, "fragment", points(n, n.breath));
            case "body-sign-body-move":
                return obj("body_move", sum(n.move), "body_revolve", sum(n.revolve),
                        "body_revolve_tend", tend(sum(n.revolve), prev == null ? null : (double) sum(prev.revolve)),
                        "body_revolve_rank", rank(sum(n.revolve), 10, 40),
                        "sleep_data", sleepData, "fragment_move", points(n, n.move),
                        "fragment_revolve", points(n, n.revolve));
            case "get-snore-cycle":
                return obj("snore_num", sum(n.snore), "intervention_num", sum(n.intervention),
                        "sleep_data", sleepData, "fragment", points(n, n.snore),
                        "intervention", points(n, n.intervention), "intervention_fail", points(n, n.interventionFail));
            default:
                throw new Fail("params_invalid");
        }
    }

    /** Advice text written from the night's own numbers. */
    private Object advice(Store.Night n) {
        if (n == null) return obj("content", "");
        List<String> lines = new ArrayList<>();
        int sleep = n.sleepMinutes();
        if (sleep < 420) lines.add("You slept " + sleep / 60 + " h " + sleep % 60 + " min. Adults need 7 to 9 hours; try going to bed earlier.");
        else lines.add("You slept " + sleep / 60 + " h " + sleep % 60 + " min, a healthy length.");
        if (percent(n.stageMinutes(0), sleep) < 15) lines.add("Deep sleep was short. Avoid caffeine and screens in the evening.");
        if (n.fallSleepMinute > 30) lines.add("Falling asleep took " + n.fallSleepMinute + " minutes. A fixed bedtime helps.");
        if (sum(n.snore) > 20) lines.add("You snored " + sum(n.snore) + " times. Sleeping on your side may help.");
        if (avg(n.heart) > 90) lines.add("Your resting heart rate was high. Consider seeing a doctor.");
        if (lines.size() == 1 && sleep >= 420) lines.add("Keep up your sleep habits.");
        return obj("content", String.join("\n", lines));
    }

    private Object range(String kind, int userId, LocalDate first, LocalDate last) {
        List<Store.Night> nights = store.nights(userId, first, last);
        if (nights.isEmpty()) return null;
        List<Object> chart = new ArrayList<>();
        int n = nights.size();
        switch (kind) {
            case "summary": {
                Store.Night best = null;
                int weekday = 0, weekdays = 0, weekend = 0, weekends = 0, total = 0;
                for (Store.Night x : nights) {
                    total += x.score();
                    if (x.date.getDayOfWeek() == DayOfWeek.SATURDAY || x.date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                        weekend += x.score();
                        weekends++;
                    } else {
                        weekday += x.score();
                        weekdays++;
                    }
                    if (best == null || x.score() > best.score()) best = x;
                }
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                    Store.Night x = store.night(userId, d);
                    chart.add(cell(d, "score", x == null ? null : x.score()));
                }
                return obj("score_avg", mean(total, n), "score_weekday", mean(weekday, weekdays),
                        "score_weekend", mean(weekend, weekends),
                        "best_date", best.date.toString(), "best_day_week", best.date.getDayOfWeek().getValue(),
                        "chart_data", chart);
            }
            case "sleep-duration": {
                int total = 0;
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                    Store.Night x = store.night(userId, d);
                    List<Object> line = new ArrayList<>();
                    if (x != null) {
                        total += x.sleepMinutes();
                        int s = x.start.toLocalTime().toSecondOfDay();
                        int e = x.end().toLocalTime().toSecondOfDay();
                        if (x.end().toLocalDate().isAfter(x.start.toLocalDate())) {
                            line.add(obj("start", s, "end", 86400));
                            line.add(obj("start", 0, "end", e));
                        } else {
                            line.add(obj("start", s, "end", e));
                        }
                    }
                    chart.add(cell(d, "line", line));
                }
                return obj("sleep_duration_avg_minute", String.valueOf(mean(total, n)), "chart_data", chart);
            }
            case "sleep-cycle": {
                int deep = 0;
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                    Store.Night x = store.night(userId, d);
                    if (x != null) deep += x.stageMinutes(0);
                    chart.add(cell(d, "line", obj("deep_duration_minute", x == null ? null : x.stageMinutes(0),
                            "light_duration_minute", x == null ? null : x.stageMinutes(1),
                            "rem_duration_minute", x == null ? null : x.stageMinutes(2),
                            "awake_duration_minute", x == null ? null : x.stageMinutes(3))));
                }
                return obj("sleep_deep_duration_avg_minute", String.valueOf(mean(deep, n)), "chart_data", chart);
            }
            case "heartrate":
            case "breathrate": {
                boolean heart = kind.equals("heartrate");
                int total = 0;
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                    Store.Night x = store.night(userId, d);
                    int[] s = x == null ? null : heart ? x.heart : x.breath;
                    if (s != null) total += avg(s);
                    chart.add(cell(d, "line", obj("max", s == null ? null : max(s), "min", s == null ? null : min(s))));
                }
                return obj(heart ? "heartrate_avg" : "breathrate_avg", mean(total, n), "chart_data", chart);
            }
            case "body-move": {
                int move = 0, revolve = 0;
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                    Store.Night x = store.night(userId, d);
                    if (x != null) {
                        move += sum(x.move);
                        revolve += sum(x.revolve);
                    }
                    chart.add(cell(d, "move_times", x == null ? 0 : sum(x.move), "revolve_times", x == null ? 0 : sum(x.revolve)));
                }
                return obj("body_move_avg", mean(move, n), "body_revolve_avg", mean(revolve, n), "chart_data", chart);
            }
            case "get-snore-cycle": {
                int snore = 0, intervention = 0;
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                    Store.Night x = store.night(userId, d);
                    if (x != null) {
                        snore += sum(x.snore);
                        intervention += sum(x.intervention);
                    }
                    chart.add(cell(d, "snore_num", x == null ? 0 : sum(x.snore),
                            "intervention_num", x == null ? 0 : sum(x.intervention)));
                }
                return obj("snore_num_avg", mean(snore, n), "intervention_num_avg", mean(intervention, n), "chart_data", chart);
            }
            default:
                throw new Fail("params_invalid");
        }
    }

    /** One day of a chart: {date, ...values}; a day without a night has null values. */
    private static Map<String, Object> cell(LocalDate d, Object... kv) {
        Map<String, Object> m = obj("date", d.toString());
        m.putAll(obj(kv));
        return m;
    }

    /** The month calendar: every day of the month with its score (0 without a night). */
    private Object monthSummary(List<Store.Night> nights, LocalDate first, LocalDate last) {
        Store.Night best = null;
        List<Store.Night> weekdays = new ArrayList<>();
        List<Store.Night> weekends = new ArrayList<>();
        for (Store.Night x : nights) {
            if (best == null || x.score() > best.score()) best = x;
            DayOfWeek w = x.date.getDayOfWeek();
            (w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY ? weekends : weekdays).add(x);
        }
        List<Object> chart = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            Store.Night x = null;
            for (Store.Night y : nights) {
                if (y.date.equals(d)) x = y;
            }
            boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
            chart.add(cell(d, "score", x == null ? 0 : x.score(), "weekend", weekend,
                    "best_score", x != null && x == best));
        }
        return obj("best_date", best == null ? "" : best.date.toString(), "score_avg", avgScore(nights),
                "score_weekday", avgScore(weekdays), "score_weekend", avgScore(weekends), "chart_data", chart);
    }
}
