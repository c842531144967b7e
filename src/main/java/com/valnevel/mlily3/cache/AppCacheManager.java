/*
 * Holds a process-wide map of arbitrary objects by string key in one lazily created shared
 * instance; callers put, read and remove entries with no expiry or size limit.
 */
package com.valnevel.mlily3.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppCacheManager {
    private static AppCacheManager sAppCacheManager;

    private Map<String, Object> mCacheMap = new HashMap<>();

    private AppCacheManager() {
    }

    public static AppCacheManager getInstance() {
        if (sAppCacheManager == null) {
            synchronized (AppCacheManager.class) {
                if (sAppCacheManager == null) {
                    sAppCacheManager = new AppCacheManager();
                }
            }
        }
        return sAppCacheManager;
    }

    public Object get(String key) {
        // Null or empty keys are never stored, so get returns null for them and put ignores them.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mCacheMap.get(key);
    }

    public void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mCacheMap.put(key, value);
    }

    public void remove(String key) {
        // Only null is rejected here; an empty key just removes nothing, since put never stores
        // one.
        if (key == null) {
            return;
        }
        mCacheMap.remove(key);
    }
}
