package com.valnevel.mlily3.util;

import com.valnevel.mlily3.app.AppContext;

/**
 * Reads resources through the application context.
 */
public class ResourceUtil {

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimens(int dimenRes) {
        return AppContext.get().getResources().getDimensionPixelSize(dimenRes);
    }

    public static String getString(int stringRes) {
        return AppContext.get().getString(stringRes);
    }
}
