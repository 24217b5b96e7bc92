/*
 * Reads and writes the app's int settings, such as the editor's opening count, in one
 * SharedPreferences file. The single instance is made by init, which CuteCaptureApplication calls
 * in its onCreate.
 */
package com.zalmeza.cutecapture.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static final String PREFS_NAME = "cutecapture_prefs";
    private static SharedPrefsHelper instance;
    private SharedPreferences preferences;

    private SharedPrefsHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPrefsHelper(context.getApplicationContext());
    }

    public static SharedPrefsHelper getInstance() {
        return instance;
    }

    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
