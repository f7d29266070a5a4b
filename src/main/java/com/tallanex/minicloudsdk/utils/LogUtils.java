/*
 * Wraps android.util.Log; d and e always log, and isEnabledDebug only reports the host app's
 * BuildConfig.DEBUG.
 */
package com.tallanex.minicloudsdk.utils;

import android.util.Log;

import vip.minigame.idledino.BuildConfig;

public class LogUtils {

    public static boolean isEnabledDebug() {
        return BuildConfig.DEBUG;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
