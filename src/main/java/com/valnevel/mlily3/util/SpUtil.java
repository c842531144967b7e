package com.valnevel.mlily3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valnevel.mlily3.app.AppContext;
import com.valnevel.mlily3.service.entity.LoginRegisterBean;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SpUtil {

    private static final String SP_NAME = "mlily_config";

    private static SharedPreferences getSp() {
        return AppContext.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value stored under key with the type of def (String, Integer, Long or Boolean);
     * def when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        SharedPreferences sp = getSp();
        if (!sp.contains(key)) {
            return def;
        }
        Object value;
        if (def instanceof String) {
            value = sp.getString(key, (String) def);
        } else if (def instanceof Integer) {
            value = sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) def);
        } else {
            value = sp.getAll().get(key);
        }
        return (T) value;
    }

    /**
     * The string set stored under key, empty when there is none.
     */
    public static Set<String> get(String key) {
        return new HashSet<>(getSp().getStringSet(key, new HashSet<String>()));
    }

    /**
     * Stores a String, Integer, Long, Boolean or Set of Strings; a Date is stored as its time in
     * milliseconds (a Long).
     */
    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Date) {
            editor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.apply();
    }

    /**
     * Keeps the signed-in user: the account typed at login, the session token (when the
     * server sent one) and the user id.
     */
    public static void saveToLocalUser(LoginRegisterBean bean, String account) {
        put("username", account);
        if (!TextUtils.isEmpty(bean.getToken())) {
            put("token", bean.getToken());
            put("token_exist_time", System.currentTimeMillis());
        }
        put("main_user_id", bean.getUser_id());
    }

    /**
     * Forgets the signed-in user and the session (sign-out, or the server refused the session).
     * The app token, the last account name and one-time guides stay.
     */
    public static void clearLocalSpCache() {
        getSp().edit()
                .remove("main_user_id")
                .remove("way_of_login")
                .remove("cookies")
                .remove("sleep_travel_detail")
                .remove("SP_SHOW_USE_PILLOW_EXPLAIN_DAY")
                .apply();
    }
}
