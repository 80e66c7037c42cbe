/*
 * Wraps one OkHttpClient (15 s connect, 30 s read timeout) that every call shares. Builder
 * collects a URL, headers and, for POST, form params, and build turns them into a Call; string
 * runs that call synchronously. api puts these together for the app's server: on the shared
 * executor it builds a form POST and parses the body as JSON. It then posts the result, or null
 * after any error, to the main thread.
 */
package http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.util.AppConfig;
import app.util.ExecutorHolder;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one HTTP helper the app's API classes send through: a GET builder (newRequest) and a form
 * POST builder (post), both on one shared OkHttp client.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    /**
     * All requests share one client, and with it OkHttp's connection pool and these timeouts.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * An instance method returning a GET builder with its URL already set; post() is static and
     * leaves the URL for the caller to set.
     */
    public Builder newRequest(String url) {
        return new Builder(false).url(url);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static final class Builder {
        private final boolean post;
        /**
         * LinkedHashMap keeps the fields in insertion order; adding the same name twice keeps its
         * first position with the later value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Request.Builder request = new Request.Builder();

        private Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder header(String name, String value) {
            request.header(name, value);
            return this;
        }

        public Builder param(String name, String value) {
            // A null value becomes an empty string, so FormBody never gets a null.
            params.put(name, value == null ? "" : value);
            return this;
        }

        /**
         * Params are used only for POST: a GET builder ignores them, so query values must already
         * be in its URL.
         */
        public Call build() {
            if (post) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.add(e.getKey(), e.getValue());
                }
                request.post(body.build());
            }
            return INSTANCE.client.newCall(request.build());
        }
    }

    /** A JSON reply of the app's server, delivered on the main thread; null when the call failed. */
    public interface JsonCallback {
        void onResult(JSONObject reply);
    }

    /**
     * Posts the name/value pairs (a null value is left out) to the app's server (AppConfig.getBaseUrl() + path) in the
     * background and hands its JSON reply to the callback on the main thread.
     */
    public static void api(final String path, final JsonCallback callback, final String... nameValues) {
        // The whole call runs off the main thread, because string executes the request
        // synchronously.
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    Builder builder = post().url(AppConfig.getBaseUrl() + path);
                    // Pairs are read two at a time. A trailing name without a value is ignored,
                    // and a pair whose value is null is skipped, so ("a","1","b",null,"c") sends
                    // only a=1.
                    for (int i = 0; i + 1 < nameValues.length; i += 2) {
                        if (nameValues[i + 1] != null) {
                            builder.param(nameValues[i], nameValues[i + 1]);
                        }
                    }
                    // A non-2xx status, a network error or a body that is not a JSON object all
                    // leave reply null.
                    reply = new JSONObject(string(builder.build()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject result = reply;
                // The callback always runs on the main thread, with null when the call failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /** Runs a call and returns its body; a non-2xx status is an IOException. */
    public static String string(Call call) throws IOException {
        // try-with-resources closes the response, and its body with it, on every path.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
