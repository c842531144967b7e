// Stand-in for the JPush Android SDK (push is not rebuilt): there is no push server to clear the alias on.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void deleteAlias(Context context, int sequence) {
    }
}
