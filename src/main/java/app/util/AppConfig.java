/*
 * Every setting is read and written through static methods, and each method opens the same private
 * preferences file through prefs(). That file is reached through HMApplication's context, so no
 * method works before the application's onCreate has stored its instance. syncConfig copies the
 * server's answer into keys prefixed "server_". server() reads those keys back with a fallback, so
 * every getter has a value even before the first sync. Writes use apply(), so later reads see the
 * new value at once while the disk write happens in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.evdabex.app.HMApplication;

import org.json.JSONObject;

import java.util.Iterator;

import http.HttpClient;

/**
 * The app's settings, in one SharedPreferences file. The base URL is the address of the app's
 * server; the other server settings come from it through syncConfig.
 */
public final class AppConfig {
    private static final String PREFS = "app_config";
    private static final String BASE_URL = "base_url";
    private static final String LANGUAGE = "language";
    private static final String INSTALL_RECORD = "install_record";
    private static final String DOWNLOAD_PATH = "download_path";
    /**
     * Holds no fields, and every method is static, so this instance gives no access beyond what
     * the statics already give.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The one store: every setting of the app lives in it. */
    public static SharedPreferences prefs() {
        return HMApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        // Until setBaseUrl stores a value, the address comes from the server_base_url string
        // resource.
        return prefs().getString(BASE_URL, HMApplication.getContext().getString(com.evdabex.app.R.string.server_base_url));
    }

    public static void setBaseUrl(String url) {
        prefs().edit().putString(BASE_URL, url).apply();
    }

    public static String getLanguage() {
        return prefs().getString(LANGUAGE, "en");
    }

    /** The list requests' common parameter: the app's language. */
    public static String getRequestParam() {
        return getLanguage();
    }

    public static void saveLanguage(String language) {
        prefs().edit().putString(LANGUAGE, language).apply();
    }

    /**
     * Sends the chosen language to the server and keeps the settings it answers with; false when
     * there was no answer.
     */
    public static boolean syncConfig(String language) {
        try {
            // The reply body is returned by this call, so the caller waits on the network. A
            // failed request or a reply that is not a JSON object ends in the catch, and the
            // stored server settings stay as they were.
            JSONObject config = new JSONObject(HttpClient.string(HttpClient.post().url(getBaseUrl() + "/api/config").param("lang", language).build()));
            SharedPreferences.Editor editor = prefs().edit();
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is stored as text under "server_" plus its key. For example, a reply
                // holding read_timeout 5000 becomes server_read_timeout "5000", and getReadTimeout
                // parses it back to a long.
                editor.putString("server_" + key, config.getString(key));
            }
            // All keys are committed in one batch. A key missing from a later reply keeps the
            // value an earlier sync stored.
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A setting the server gave in syncConfig, or the fallback before it did. */
    private static String server(String key, String fallback) {
        // The "server_" prefix must match the one syncConfig writes, or every getter falls back to
        // its default.
        return prefs().getString("server_" + key, fallback);
    }

    /** The download fixer's host is "d." + this. */
    public static String getDomain() {
        // Until the server sends a domain, this is the host of the base URL. getHost can return
        // null when the URL has no host.
        return server("domain", Uri.parse(getBaseUrl()).getHost());
    }

    public static String getBackupHost() {
        return server("backup_host", getBaseUrl());
    }

    /** How long one speed test may take, in milliseconds. */
    public static long getSpeedTestTime() {
        // The stored text is parsed on every call, so a non-numeric value throws
        // NumberFormatException in the caller.
        return Long.parseLong(server("speed_test_time", "10000"));
    }

    public static long getConnectTimeout() {
        return Long.parseLong(server("connect_timeout", "10000"));
    }

    public static long getReadTimeout() {
        return Long.parseLong(server("read_timeout", "10000"));
    }

    /** 2 picks the fixer's fallback order, anything else its pick order. */
    /** Until when new downloads wait (the server's cooldown, in ms since 1970); 0 for none. */
    public static long getLimitTime() {
        // The default "0" means no cooldown at all.
        return Long.parseLong(server("limit_time", "0"));
    }

    /** Whether a download's link is checked with a HEAD request before it starts (non-zero). */
    public static int getHeadRequestMode() {
        return Integer.parseInt(server("head_request_mode", "0"));
    }

    /** The site whose pages the share texts link to. */
    public static String getShareHost() {
        return server("share_host", getBaseUrl());
    }

    public static int getFixMode() {
        return Integer.parseInt(server("fix_mode", "1"));
    }

    public static String getInstallRecord() {
        // Null until saveVersionCode has stored a value; the two methods share the install_record
        // key.
        return prefs().getString(INSTALL_RECORD, null);
    }

    public static void saveVersionCode(String versionCode) {
        prefs().edit().putString(INSTALL_RECORD, versionCode).apply();
    }

    /** Downloads only over Wi-Fi. */
    public static boolean getNetworkEnabled() {
        // The stored key is network_wifi_only, so true means downloads wait for Wi-Fi.
        return prefs().getBoolean("network_wifi_only", false);
    }

    public static void setNetworkEnabled(boolean enabled) {
        prefs().edit().putBoolean("network_wifi_only", enabled).apply();
    }

    /** Finished downloads open their installer by themselves. */
    public static boolean getAutoInstallEnabled() {
        return prefs().getBoolean("auto_install", true);
    }

    public static void setAutoInstallEnabled(boolean enabled) {
        prefs().edit().putBoolean("auto_install", enabled).apply();
    }

    /** A notice when a download finishes. */
    public static boolean getDownloadPushEnabled() {
        return prefs().getBoolean("download_push", true);
    }

    public static void setDownloadPushEnabled(boolean enabled) {
        prefs().edit().putBoolean("download_push", enabled).apply();
    }

    /** Where finished downloads are installed from: the download folder. */
    public static String getAutoInstallPath() {
        // Always the same path as getDownloadPath, so changing the download folder moves this too.
        return getDownloadPath();
    }

    /** True until the first start has been counted. */
    public static boolean isNewUser() {
        return prefs().getBoolean("new_user", true);
    }

    public static void setNewUser(boolean newUser) {
        prefs().edit().putBoolean("new_user", newUser).apply();
    }

    /** Once a preload has succeeded, later starts load the start data without waiting for it. */
    public static boolean shouldSkipPreload() {
        // Only checks that preload_id is present; its value does not matter.
        return prefs().contains("preload_id");
    }

    /** When the new-user pick was last asked for. */
    public static void setUserWillTime(long time) {
        prefs().edit().putLong("user_will_time", time).apply();
    }

    public static String getDownloadPath() {
        // Without a stored path, the default is a fixed download folder under the root of external
        // storage.
        return prefs().getString(DOWNLOAD_PATH, Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.evdabex.app/download");
    }

    public static void setDownloadPath(String path) {
        prefs().edit().putString(DOWNLOAD_PATH, path).apply();
    }
}
