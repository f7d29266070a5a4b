/*
 * Stores booleans in the app-private "mini_game_sdk" preferences, and a missing key reads false.
 * put writes through apply, which updates memory at once and writes the file asynchronously.
 */
package com.tallanex.minicloudsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static final String PREFS_NAME = "mini_game_sdk";

    private final SharedPreferences prefs;

    public SpUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
