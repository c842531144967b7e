/*
 * Part of the stand-in for the app's REST server, which can't be had (see ApiServer). This class
 * holds the server's state in memory: accounts, sessions, tokens, codes, devices, follows,
 * feedback and the nightly sleep records that the reports are computed from. It is seeded from
 * seed.json next to it on the class path.
 */
package com.valnevel.mlily3.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps all state in public mutable fields with no locking, so callers read and change them
 * directly. seeded() parses seed.json and passes it to load with today's date, which turns
 * days_ago offsets into dates and raises nextUserId past the highest seeded id. Nights come in two
 * JSON shapes: parseNight reads the seed's form, and parseDeviceNight, chosen when an object has a
 * stage key, remaps the device's stage codes and counts leading awake slots as the fall-asleep
 * time. Lookups scan in insertion order and return the first match; putNight replaces a user's
 * night of the same date, while load simply appends.
 */
public class Store {

    /** One account. Fields are public so that tests can read them. */
    public static class Account {
        public int id;
        public String mobile = "";
        public String area = "86";
        public String email = "";
        public String password = "";
        public String nick = "";
        public String uniqueSymbol = "";
        public boolean locked;
        public int failedLogins;
        public int sleepTourismStatus;
        public LocalDate sleepTourismStart;
        public long lastSyncTime;
        public final Map<String, String> thirdParty = new LinkedHashMap<>();
        public final Set<Integer> follows = new LinkedHashSet<>();
    }

    public static class Device {
        public String deviceId;
        public int userId;
        public String version = "";
        public int shockLevel;
    }

    public static class Code {
        public String code;
        public long expiresAt;
    }

    public static class Session {
        public int userId;
        public boolean kicked;
    }

    /** One night on the mattress. The slot arrays have one value per interval minutes. */
    public static class Night {
        public int userId;
        public LocalDate date;
        public LocalDateTime start;
        public int interval = 10;
        public int fallSleepMinute;
        public int leaveBed;
        /** Stage per slot: 0 deep, 1 light, 2 rem, 3 awake. */
        public int[] stages = new int[0];
        public int[] heart = new int[0];
        public int[] breath = new int[0];
        public int[] move = new int[0];
        public int[] revolve = new int[0];
        public int[] snore = new int[0];
        public int[] intervention = new int[0];
        public int[] interventionFail = new int[0];

        public LocalDateTime end() {
            return start.plusMinutes((long) stages.length * interval);
        }

        public int stageMinutes(int stage) {
            int n = 0;
            for (int s : stages) {
                if (s == stage) n++;
            }
            return n * interval;
        }

        public int sleepMinutes() {
            return (stages.length * interval) - stageMinutes(3);
        }

        /** Score 0..100 from duration, deep and rem share, awake time and the time to fall asleep. */
        public int score() {
            int sleep = sleepMinutes();
            if (sleep <= 0) return 0;
            double s = 40;
            s += Math.min(30.0, sleep * 30.0 / 480);
            s += Math.min(15.0, stageMinutes(0) * 100.0 / sleep * 15 / 25);
            s += Math.min(10.0, stageMinutes(2) * 100.0 / sleep * 10 / 22);
            s += 5 - Math.min(5.0, fallSleepMinute / 6.0);
            s -= Math.min(10.0, stageMinutes(3) / 6.0);
            s -= Math.min(10.0, leaveBed * 2.0);
            return (int) Math.max(0, Math.min(100, Math.round(s)));
        }
    }

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new LinkedHashMap<>();
    public final Map<String, Code> codes = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Night> nights = new ArrayList<>();
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    public final List<Map<String, String>> reportFeedbacks = new ArrayList<>();
    public final List<String> uploads = new ArrayList<>();
    public final Map<Integer, Boolean> jobs = new LinkedHashMap<>();
    /** org-config values: key to {value, url}. */
    public final Map<String, String[]> config = new LinkedHashMap<>();
    public String accessKey = "YOUR_ACCESS_KEY";
    public String secretKey = "YOUR_SECRET_KEY";
    public String signKey = "SIGN_KEY_PLACEHOLDER";
    public int tokenMinutes = 60;
    public int codeMinutes = 10;
    public int syncDays = 7;
    public int maxFailedLogins = 5;
    /** Path of the ad image on this server, "" for no ad. */
    public String adImage = "files/ad.jpg";
    public int nextUserId = 10001;
    public int nextJobId = 1;

    /** Loads seed.json from the class path; dates given as days_ago count back from today. */
    public static Store seeded() {
        Store store = new Store();
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            store.load(new JsonParser().parse(r).getAsJsonObject(), LocalDate.now());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        return store;
    }

    void load(JsonObject seed, LocalDate today) {
        JsonObject cfg = seed.getAsJsonObject("config");
        accessKey = cfg.get("access_key").getAsString();
        secretKey = cfg.get("secret_key").getAsString();
        signKey = cfg.get("sign_key").getAsString();
        tokenMinutes = cfg.get("token_minutes").getAsInt();
        codeMinutes = cfg.get("code_minutes").getAsInt();
        syncDays = cfg.get("sync_days").getAsInt();
        maxFailedLogins = cfg.get("max_failed_logins").getAsInt();
        adImage = cfg.get("ad_image").getAsString();
        for (Map.Entry<String, JsonElement> e : cfg.getAsJsonObject("values").entrySet()) {
            JsonObject v = e.getValue().getAsJsonObject();
            config.put(e.getKey(), new String[]{v.get("value").getAsString(), v.get("url").getAsString()});
        }
        for (JsonElement el : seed.getAsJsonArray("users")) {
            JsonObject u = el.getAsJsonObject();
            Account a = new Account();
            a.id = u.get("id").getAsInt();
            a.mobile = str(u, "mobile");
            a.area = str(u, "area");
            a.email = str(u, "email");
            a.password = str(u, "password");
            a.nick = str(u, "nick");
            a.uniqueSymbol = str(u, "unique_symbol");
            if (u.has("last_sync_days_ago")) {
                a.lastSyncTime = today.minusDays(u.get("last_sync_days_ago").getAsInt())
                        .atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            if (u.has("follows")) {
                for (JsonElement f : u.getAsJsonArray("follows")) a.follows.add(f.getAsInt());
            }
            accounts.put(a.id, a);
            nextUserId = Math.max(nextUserId, a.id + 1);
        }
        for (JsonElement el : seed.getAsJsonArray("devices")) {
            JsonObject d = el.getAsJsonObject();
            Device dev = new Device();
            dev.deviceId = str(d, "device_id");
            dev.userId = d.get("user_id").getAsInt();
            dev.version = str(d, "version");
            dev.shockLevel = d.get("shock_level").getAsInt();
            devices.put(dev.deviceId, dev);
        }
        for (JsonElement el : seed.getAsJsonArray("nights")) {
            nights.add(parseNight(el.getAsJsonObject(), el.getAsJsonObject().get("user_id").getAsInt(), today));
        }
    }

    /**
     * Reads a night: {"date":"yyyy-MM-dd" | "days_ago":n, "start":"HH:mm", "interval":minutes,
     * "fall_sleep_minute":n, "leave_bed":n, "stages":[..], "heart":[..], "breath":[..],
     * "move":[..], "revolve":[..], "snore":[..], "intervention":[..], "intervention_fail":[..]}.
     * A start before noon belongs to the morning after the date.
     */
    public static Night parseNight(JsonObject o, int userId, LocalDate today) {
        if (o.has("stage")) return parseDeviceNight(o, userId);
        Night n = new Night();
        n.userId = userId;
        n.date = o.has("date") ? LocalDate.parse(o.get("date").getAsString())
                : today.minusDays(o.get("days_ago").getAsInt());
        LocalTime t = LocalTime.parse(o.get("start").getAsString());
        n.start = t.isBefore(LocalTime.NOON) ? n.date.plusDays(1).atTime(t) : n.date.atTime(t);
        if (o.has("interval")) n.interval = o.get("interval").getAsInt();
        if (o.has("fall_sleep_minute")) n.fallSleepMinute = o.get("fall_sleep_minute").getAsInt();
        if (o.has("leave_bed")) n.leaveBed = o.get("leave_bed").getAsInt();
        n.stages = ints(o, "stages");
        n.heart = ints(o, "heart");
        n.breath = ints(o, "breath");
        n.move = ints(o, "move");
        n.revolve = ints(o, "revolve");
        n.snore = ints(o, "snore");
        n.intervention = ints(o, "intervention");
        n.interventionFail = ints(o, "intervention_fail");
        if (n.interval <= 0 || n.stages.length == 0) {
            throw new IllegalArgumentException("a night needs an interval and stages");
        }
        for (int s : n.stages) {
            if (s < 0 || s > 3) throw new IllegalArgumentException("stage out of range: " + s);
        }
        return n;
    }

    /**
     * Reads a night as the mattress records it: {"device_id", "start"/"end" (unix seconds),
     * "interval" (seconds), "heart", "breath", "move", "snore", "stage"} with the device's stage
     * codes 0 awake, 1 light, 2 deep, 3 REM. The night's date is that of the evening it began.
     */
    static Night parseDeviceNight(JsonObject o, int userId) {
        Night n = new Night();
        n.userId = userId;
        n.start = LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(o.get("start").getAsLong()),
                java.time.ZoneId.systemDefault());
        n.date = n.start.minusHours(12).toLocalDate();
        int seconds = o.get("interval").getAsInt();
        if (seconds < 60) throw new IllegalArgumentException("interval too short: " + seconds);
        n.interval = seconds / 60;
        int[] raw = ints(o, "stage");
        int[] map = {3, 1, 0, 2};
        n.stages = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] < 0 || raw[i] > 3) throw new IllegalArgumentException("stage out of range: " + raw[i]);
            n.stages[i] = map[raw[i]];
        }
        int awake = 0;
        while (awake < n.stages.length && n.stages[awake] == 3) awake++;
        n.fallSleepMinute = awake * n.interval;
        n.heart = ints(o, "heart");
        n.breath = ints(o, "breath");
        n.move = ints(o, "move");
        n.snore = ints(o, "snore");
        if (n.stages.length == 0) throw new IllegalArgumentException("a night needs stages");
        return n;
    }

    private static int[] ints(JsonObject o, String key) {
        if (!o.has(key)) return new int[0];
        JsonArray a = o.getAsJsonArray(key);
        int[] r = new int[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt();
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // lookups -----------------------------------------------------------------

    public Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    public Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** Finds an account by mobile, e-mail, id or unique symbol. */
    public Account find(String account) {
        if (account == null || account.isEmpty()) return null;
        Account a = byMobile(account);
        if (a == null) a = byEmail(account);
        if (a == null) {
            for (Account x : accounts.values()) {
                if (String.valueOf(x.id).equals(account) || account.equals(x.uniqueSymbol)) return x;
            }
        }
        return a;
    }

    public Device deviceOf(int userId) {
        for (Device d : devices.values()) {
            if (d.userId == userId) return d;
        }
        return null;
    }

    public Night night(int userId, LocalDate date) {
        for (Night n : nights) {
            if (n.userId == userId && n.date.equals(date)) return n;
        }
        return null;
    }

    /** The nights of a user from first to last (both included), by date. */
    public List<Night> nights(int userId, LocalDate first, LocalDate last) {
        List<Night> r = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            Night n = night(userId, d);
            if (n != null) r.add(n);
        }
        return r;
    }

    /** The user's last night before the given date, or null. */
    public Night previousNight(int userId, LocalDate date) {
        Night best = null;
        for (Night n : nights) {
            if (n.userId == userId && n.date.isBefore(date) && (best == null || n.date.isAfter(best.date))) {
                best = n;
            }
        }
        return best;
    }

    /** Stores a night, replacing the user's night of the same date. */
    public void putNight(Night night) {
        nights.removeIf(n -> n.userId == night.userId && n.date.equals(night.date));
        nights.add(night);
    }
}
