/*
 * Reads server lists and offered download addresses out of JSON replies, appends a key to an
 * address, names the network type, and decides whether an address works by making a timed one-byte
 * request. checkServer reports progress 0.1 before the request and 1.0 once it ends, whether it
 * succeeded or not.
 */
package server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import http.HttpClient;
import model.HeadResult;
import model.SpeedTestItem;
import okhttp3.Response;

/**
 * The auto-fix's server lists and the check of a chosen download address.
 */
public final class ServerUtil {
    public interface ProgressCallback {
        void onProgress(double progress);
    }

    private ServerUtil() {
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than TYPE_WIFI is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The servers listed under key, each as a speed-test candidate of that type. */
    public static ArrayList<SpeedTestItem> parseServerList(JSONObject urls, String key) {
        ArrayList<SpeedTestItem> items = new ArrayList<>();
        JSONArray list = urls.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            items.add(new SpeedTestItem(o.optString("server"), o.optString("server_key"), key));
        }
        return items;
    }

    /** The addresses the server offers for the record urlId; others are left out. */
    public static ArrayList<HeadResult> parseHeadResults(JSONArray urls, String urlId) {
        ArrayList<HeadResult> results = new ArrayList<>();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            JSONObject o = urls.optJSONObject(i);
            // Entries without a url_id apply to every record and are kept: for urlId "a", {url_id:
            // "a"} and {} are kept, while {url_id: "b"} is dropped.
            if (!o.has("url_id") || o.optString("url_id").equals(urlId)) {
                results.add(new HeadResult(o));
            }
        }
        return results;
    }

    public static String applyKey(String url, String key) {
        // For example, "h/f" with key k gives "h/f?key=k", and "h/f?x=1" gives "h/f?x=1&key=k";
        // the key is appended as given.
        return url + (url.contains("?") ? "&" : "?") + "key=" + key;
    }

    /**
     * Checks that the address serves the file: it must answer its first bytes within the cache
     * time (milliseconds; 0 is no limit).
     */
    public static boolean checkServer(HeadResult result, long cacheTime, long patchTime, String quality, String level, ProgressCallback callback) {
        long start = System.currentTimeMillis();
        callback.onProgress(0.1);
        // The range bytes=0-0 asks for only the first byte; the call waits for the answer, the
        // measured time includes connecting, and the response is closed on leaving the block.
        try (Response response = HttpClient.getInstance().newRequest(result.getUrl()).header("Range", "bytes=0-0").build().execute()) {
            callback.onProgress(1.0);
            // Any 2xx status counts as a success; with a cacheTime of 3000, an answer that takes
            // 3500 ms fails even when it succeeded.
            return response.isSuccessful() && (cacheTime <= 0 || System.currentTimeMillis() - start <= cacheTime);
        } catch (Exception e) {
            callback.onProgress(1.0);
            return false;
        }
    }
}
