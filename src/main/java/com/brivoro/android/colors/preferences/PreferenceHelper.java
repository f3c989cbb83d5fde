/*
 * Reads and writes the app's default SharedPreferences through a single shared instance, with most
 * calls resolved against the application context. Getters fall back to fixed defaults when a key
 * is absent: an empty string, -1, false or a built-in URL. A null context yields those defaults
 * for the stored key and both URLs. Every write is committed synchronously on the calling thread,
 * and a user counts as logged in when a non-empty token is stored.
 */
package com.brivoro.android.colors.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brivoro.android.colors.api.ApiClient;

/**
 * Preferences helper
 */
public class PreferenceHelper {

    private static PreferenceHelper instance = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * Uses the given context directly, yet it reaches the same default preferences file as
     * getPrefs.
     */
    public long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defaultValue);
    }

    public String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
    }

    public void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor =  getPrefs(context).edit();
        editor.putInt(key, value);
        // commit writes before returning, and its success result is ignored.
        editor.commit();
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor =  getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor =  getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getStoredKey(Context context) {
        // The key name comes from ApiClient.visitorKeyHeader, the same name setStoredKey writes
        // under.
        return (context == null) ? "" : getString(context, ApiClient.visitorKeyHeader());
    }

    public String getStringOrDefault(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putLong(key, value).commit();
    }

    public int getInt(Context context, String key) {
        // -1 marks an absent key.
        return getPrefs(context).getInt(key, -1);
    }

    public boolean isLoggedIn(Context context) {
        // A missing token reads as the empty string, so it counts as logged out.
        return !TextUtils.isEmpty(getToken(context));
    }

    public String getToken(Context context) {
        return getString(context, "token");
    }

    public boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public String getBaseUrl(Context context) {
        // A null context or a base_url that was never set gives the built-in default.
        return (context == null)
                ? "https://api.example" // use default
                : getStringOrDefault(context, "base_url", "https://api.example");
    }

    public String getDownloadUrl(Context context) {
        return (context == null)
                ? "https://download.example/"
                : getStringOrDefault(context, "download_url", "https://download.example/");
    }

    public void setStoredKey(Context context, String key) {
        putString(context, ApiClient.visitorKeyHeader(), key);
    }

    public void setToken(Context context, String token) {
        // Storing null removes the key, after which isLoggedIn returns false.
        putString(context, "token", token);
    }

    public void setBaseUrl(Context context, String url) {
        putString(context, "base_url", url);
    }

    public void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

}
