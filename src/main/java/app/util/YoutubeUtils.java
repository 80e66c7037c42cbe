/*
 * Fetches a YouTube video's title and thumbnail URL from the public oEmbed endpoint on a
 * background thread and reports them through InfoCallback, and checks URLs against known
 * watch-link prefixes. fetchYoutubeInfo starts a FetchInfoTask whose doInBackground calls
 * fetchVideoInfo with a browser-like User-Agent and returns a map or null. onPostExecute, on the
 * main thread, passes that to deliverResult, which calls onSuccess or onError.
 */
package app.util;

import android.os.AsyncTask;
import android.os.Build;

import java.util.HashMap;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.json.JSONObject;

import http.HttpClient;

public abstract class YoutubeUtils {

    /**
     * Called on the main thread; onError covers non-200 responses and any exception during the
     * fetch or parse.
     */
    public interface InfoCallback {
        void onSuccess(String title, String imgUrl);
        void onError();
    }

    static String getUserAgent() {
        return buildUserAgent();
    }

    /**
     * An empty or null URL throws at once; otherwise the task runs on a new cached thread pool.
     */
    public static void fetchYoutubeInfo(String url, InfoCallback cb) {
        if (url == null || url.equals("")) {
            throw new IllegalArgumentException("youtube url cannot be empty");
        }
        FetchInfoTask task = new FetchInfoTask(url, cb);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    /**
     * Mimics a mobile Chrome browser using the device's Android release and model; the fixed
     * string is used only if building the first one throws.
     */
    @SuppressWarnings("deprecation")
    private static String buildUserAgent() {
        String userAgent;
        try {
            userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.116 Mobile Safari/537.36";
        } catch (Exception e) {
            e.printStackTrace();
            userAgent = "Mozilla/5.0 (Linux; Android 8.1.0; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
        }
        return userAgent;
    }



    public static boolean isYoutubeUrl(String url) {
        if (url == null || url.equals("")) {
            return false;
        }
        if (url.startsWith("http://www.youtube.com/watch?") ||
                url.startsWith("https://www.youtube.com/watch?") ||
                url.startsWith("https://youtu.be/") ||
                url.startsWith("http://youtu.be/") ||
                url.startsWith("http://m.youtube.com/watch?") ||
                url.startsWith("https://m.youtube.com/watch?")) {
            return true;
        }
        return false;
    }

    private static class FetchInfoTask extends AsyncTask {

        private final String url;
        private final InfoCallback callback;

        public FetchInfoTask(String url, InfoCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        protected HashMap fetchVideoInfo(String... params) {
            try {
                // oEmbed answers with JSON holding title and thumbnail_url for the given video
                // URL.
                String apiUrl = "https://www.youtube.com/oembed?url=" + url;
                String ua = getUserAgent();
                Response response = HttpClient.getInstance().newRequest(apiUrl)
                        .header("User-Agent", ua)
                        .build()
                        .execute();
                // Only status 200 is parsed; missing fields become empty strings through
                // optString.
                if (response.code() == 200) {
                    String body = response.body().string();
                    JSONObject object = new JSONObject(body);
                    String title = object.optString("title");
                    String imageUrl = object.optString("thumbnail_url");
                    HashMap result = new HashMap();
                    result.put("title", title);
                    result.put("thumbnail_url", imageUrl);
                    return result;
                }
                // the 200 branch closed its body by reading it
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null result means failure; with no callback the result is dropped.
         */
        protected void deliverResult(HashMap result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result != null) {
                    String title = (String) result.get("title");
                    String thumbUrl = (String) result.get("thumbnail_url");
                    callback.onSuccess(title, thumbUrl);
                } else {
                    callback.onError();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchVideoInfo((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
           deliverResult((HashMap) o);
        }
    }
}
