package com.valnevel.mlily3.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.app.AppContext;
import com.valnevel.mlily3.cache.MGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small tools: bytes, input checks, sizes, dates, versions and device facts.
 */
public class MUtil {

    /**
     * 6 to 16 letters and digits, with at least one of each.
     */
    private static final Pattern PSW_PATTERN = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    /**
     * Mainland mobile number: 11 digits starting 13 to 19.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        if (src == null) {
            return sb.toString();
        }
        for (byte b : src) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte intToByte(int x) {
        return (byte) x;
    }

    public static boolean checkPsw(String psw) {
        return psw != null && PSW_PATTERN.matcher(psw).matches();
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * True when the phone's region is mainland China.
     */
    public static boolean isChinaLocal(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "CN".equalsIgnoreCase(locale.getCountry());
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Baseline that centres one line of text vertically in a box of height boxHeight whose bottom
     * edge is at bottom.
     */
    public static float getBaseLine(Paint paint, float bottom, float boxHeight) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerY = bottom - boxHeight / 2;
        return centerY - (fm.ascent + fm.descent) / 2;
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The app's language code, e.g. "zh", "en" or "de"; with withCountry the region follows,
     * e.g. "zh-CN".
     */
    public static String getAppLanguage(Context context, boolean withCountry) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (withCountry && !TextUtils.isEmpty(locale.getCountry())) {
            language += "-" + locale.getCountry();
        }
        return language;
    }

    /**
     * The whole text of an asset file, lines joined without line breaks.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The system's Android ID; where the system gives none, an id made once and kept in SpUtil.
     */
    public static String getPhoneDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SpUtil.get("phone_uid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SpUtil.put("phone_uid", id);
            }
        }
        return id;
    }

    public static String getCurrTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Offset of the phone's time zone from UTC in hours, e.g. 8.0 or -3.5.
     */
    public static float getTimeZoneFloat() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    /**
     * Sent in the user-agent-custom header: app package and version, Android release and model.
     */
    public static String getUserAgent() {
        Context context = AppContext.get();
        return context.getPackageName() + "/" + getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The app's version name; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The digits of a version, for comparing two versions of equal form, e.g. "V1.0.12" gives
     * "1012"; "" for none.
     */
    public static String getVersionNum(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version.replaceAll("[^0-9]", "");
    }

    /**
     * {year, month (1-12), day} of a "yyyy-MM-dd" date.
     */
    public static int[] getYearMonthDay(String date) {
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    /**
     * Number of days in a month; month counts from 1.
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Signed in when a user id is kept from the last login.
     */
    public static boolean isAlreadyLogin() {
        return SpUtil.get("main_user_id", -1) != -1;
    }

    /**
     * True when the server named a newer app version than this one.
     */
    public static boolean isNeedUpdateApp(Context context) {
        String newVersion = MGlobal.get().getNewVersion();
        return !TextUtils.isEmpty(newVersion) && compareVersion(getVersionName(context), newVersion) < 0;
    }

    /**
     * Compares two dotted version names part by part as numbers, so "10.0.0" is after "9.9.9"; a
     * missing part counts as 0 and only the digits of a part count.
     */
    public static int compareVersion(String version, String other) {
        String[] parts = version.split("\\."), others = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, others.length); i++) {
            long a = i < parts.length ? Long.parseLong("0" + getVersionNum(parts[i])) : 0;
            long b = i < others.length ? Long.parseLong("0" + getVersionNum(others[i])) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Tells the user a permission is off and offers the app's page in the system settings.
     */
    public static void showGoSettingDialog(final Context context, String permissionName) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.text_prompt)
                .setMessage(context.getString(R.string.text_go_setting_content, permissionName))
                .setPositiveButton(R.string.text_go_setting, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
