/*
 * Finds a working download server for a pending download and applies it, reporting progress and
 * outcome either to a single listener or to registered observers. A run starts through
 * startDownload or startDownloadFull on the shared singleton and moves through a chain of tasks,
 * each callback starting the next step: fetch a server list, time each server with sequential
 * speed tests, post the results and receive head results plus run settings, then pick one server
 * with either the pick or the fallback strategy. Run inputs and the settings returned by the
 * report step live in singleton fields that the background tasks read through getInstance, so only
 * one run may be active, guarded by busy. Progress moves through fixed bands: 0.1 after the list,
 * up to 0.6 during speed tests, 0.7 after the report, and up to 1.0 while servers are checked. An
 * empty result or a failed step ends the run through notifyFailed and clears busy.
 */
package download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;
import com.evdabex.app.utils.StringCodec;

import queue.DownloadEngine;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.PermissionUtil;
import db.DownloadDao;
import listeners.DownloadListener;
import listeners.FixTaskListener;
import listeners.SpeedTestListener;
import model.HeadResult;
import model.SpeedTestItem;
import server.ServerUtil;
import http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadManager {

    /**
     * Downloads one server's test file for at most the configured speed-test time. It records on
     * the shared SpeedTestItem whether the whole file arrived (connected 1) or not (0), and how
     * long the attempt took.
     */
    public static class SpeedTestTask extends AsyncTask<String, Void, SpeedTestItem> {

        /**
         * Written by the timer thread when time runs out and read by the download loop on the
         * worker thread; volatile so the loop sees the change.
         */
        volatile boolean finished;
        /**
         * Test duration in milliseconds, read from AppConfig when the test starts.
         */
        long timeLimit;
        Timer timer = null;
        TimerTask timerTask = null;
        /**
         * Number of one-second timer ticks so far; drives both the reported progress and the stop
         * condition.
         */
        int dd = 0;

        SpeedTestItem item;
        SpeedTestListener listener;
        /**
         * Timeouts in milliseconds, narrowed to int when they are set on the connection.
         */
        long connectTimeout;
        long readTimeout;

        public SpeedTestTask(SpeedTestItem item, long connectTimeout, long readTimeout, SpeedTestListener listener) {
            this.item = item;
            this.listener = listener;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;

        }


        /**
         * Runs on the executor thread. It starts a once-per-second timer, opens a GET to the
         * item's server URL and streams the body into a temporary file under the external cache
         * dir until the stream ends or the timer sets finished. The elapsed time counts from the
         * start of this method, so it includes timer setup and connecting. Any exception marks the
         * item unconnected and stores its message as the error.
         */
        @Override
        protected SpeedTestItem doInBackground(String... params) {
            long start = System.currentTimeMillis();
            HttpURLConnection conn;
            InputStream is = null;
            FileOutputStream fos = null;
            String fileplace = "";
            try {
                int len = 0;
                timeLimit = AppConfig.getSpeedTestTime();
                // A zero setting falls back to a 10-second test.
                if (timeLimit == 0L) {
                    timeLimit = 10000;
                }
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        dd++;
                        // Fraction of the time limit used so far; with timeLimit 10000, the third
                        // tick gives 3*1000/10000 = 0.3. The listener is called here on the Timer
                        // thread, not the main thread.
                        double progress = dd * 1.0d * 1000 / timeLimit;
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        // Once elapsed ticks reach the limit (tick 10 for 10000 ms), the download
                        // loop is told to stop and the timer cancels itself, so no more progress
                        // is sent.
                        if (dd * 1000 >= timeLimit) {
                            finished = true;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                        }
                    }
                };
                // First tick after one second, then one every second.
                timer.schedule(timerTask, 1000, 1000);

                String url = item.getServer();
                long start1=System.currentTimeMillis();
                // The last path segment of the URL becomes the temp file name; with no slash, p is
                // -1 and substring(0) yields the whole URL.
                int p = url.lastIndexOf("/");
                String name = url.substring(p+1);
                URL urlreal = new URL(url);
                conn = (HttpURLConnection) urlreal.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout((int) readTimeout);
                conn.setConnectTimeout((int) connectTimeout);
                conn.connect();
                is = conn.getInputStream();
                // A missing or zero Content-Length ends the test as a failure through the catch
                // block, with this message as the item's error.
                if (conn.getContentLength() > 0) {
                    //大于0为有效的文件大小
                } else {
                    throw new RuntimeException("无法获知文件大小  ");
                }

                if (is == null) {
                    throw new RuntimeException("stream  is  null");
                }
                // The directory is created on first use; the file written inside it is deleted
                // again in finally.
                fileplace = HMApplication.getContext().getExternalCacheDir().toString() + "/speedtest";
                File file = new File(fileplace);
                if (!file.exists()) {
                    file.mkdirs();
                }
                fileplace = fileplace + File.separator + name;
                fos = new FileOutputStream(fileplace);

                // 写入到文件
                byte[] buf = new byte[1024];
                // finished is checked after each write of up to 1024 bytes, so the loop stops
                // within one read of the timer firing, though that read can itself block for up to
                // the read timeout.
                while (-1 != (len = is.read(buf))) {
                    fos.write(buf, 0, len);
                    if (finished) {
                        break;
                    }
                }
                long end = System.currentTimeMillis();
                // finished set means time ran out before the whole body arrived, so the server
                // counts as not connected; reaching end of stream first counts as connected.
                if (finished) {
                    item.setConnected(0);
                } else {
                    item.setConnected(1);
                }
                item.setConnectTime(end - start);
            }  catch (Exception e) {
                e.printStackTrace();
                long end = System.currentTimeMillis();
                item.setConnected(0);
                item.setConnectTime(end - start);
                item.setError(e.getMessage());
            } finally {

                // Cleanup runs on every path: it stops the timer, closes both streams and removes
                // the partial or complete test file so nothing builds up in the cache.
                try {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                    // fileplace is still empty when the failure happened before the file path was
                    // built, so there is nothing to delete.
                    if (!fileplace.isEmpty()) {
                        File file = new File(fileplace);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return item;
        }

        @Override
        protected void onPostExecute(SpeedTestItem item) {
            // onPostExecute runs on the main thread, so listener.onFinished does too.
            deliverResult(item);
        }

        /**
         * super.onPostExecute is AsyncTask's empty default; the item reaches the caller only
         * through the listener.
         */
        protected void deliverResult(SpeedTestItem item) {
            super.onPostExecute(item);
            if (listener != null) {
                listener.onFinished(item);
            }
        }
    }

    /**
     * Fetches the candidate server list for the singleton's current url and urlId, trying the
     * backup host once when the primary request gives no body.
     */
    public static class ServerListTask extends AsyncTask<String, Void, ArrayList> {

        private final ArrayList servers;
        private final ServerListCallback callback;

        public ServerListTask(ArrayList servers, ServerListCallback callback) {
            this.servers = servers;
            this.callback = callback;
        }


        @Override
        protected ArrayList doInBackground(String... params) {
            return fetchServerList(params);
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            deliverResult(result);
        }

        /**
         * Returns at most 10 SpeedTestItems, or null when both requests fail, the status is not 1,
         * or any parse step throws. deliverResult treats null and an empty list alike as failure.
         */
        protected ArrayList fetchServerList(String... params) {
            try {
                String country = AppUtils.getCountryCode();
                if (country.isEmpty()) {
                    country = "";
                }
                String networkType = ServerUtil.getNetworkType(HMApplication.getContext());
                String version = AppUtils.getVersionName(HMApplication.getContext());
                String serial = AppUtils.getDeviceSerial(HMApplication.getContext());

                DownloadManager ins = DownloadManager.getInstance();

                // Primary host built from the configured domain.
                String host = "https://d." + AppConfig.getDomain();
                String url = host + "/xxx.php";
                String resultBody = null;
                // Only IOException from the primary request is caught here, so a failed request
                // leaves resultBody null and leads to the backup attempt below.
                try {
                    resultBody = HttpClient.post().url(url)
                            .param("version", version)
                            .param("uid", serial)
                            .param("stamp", AppUtils.getDeviceId())
                            .param("url", ins.url)
                            .param("url_id", ins.urlId)
                            .param("country", country)
                            .param("network_type", networkType)
                            .build()
                            .execute()
                            .body()
                            .string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Waits half a second, then tries the backup host once; an exception from this
                // attempt goes to the outer catch and yields null.
                if (resultBody == null || resultBody.equals("")) {
                    Thread.sleep(500);
                    String backup = AppConfig.getBackupHost();
                    url = backup + "/xxx.php";
                    resultBody = HttpClient.post().url(url)
                            .param("version", AppUtils.getVersionName(HMApplication.getContext()))
                            .param("uid", AppUtils.getDeviceSerial(HMApplication.getContext()))
                            .param("stamp", AppUtils.getDeviceId())
                            .param("url", ins.url)
                            .param("url_id", ins.urlId)
                            .param("country", country)
                            .param("network_type", networkType)
                            .build()
                            .execute()
                            .body()
                            .string();
                }
                // The body is decoded with StringCodec before it is parsed as JSON.
                resultBody = StringCodec.decode(resultBody);
                JSONObject json = new JSONObject(resultBody);
                int status = json.getInt("status");
                if (status == 1) {
                    ArrayList list = new ArrayList<SpeedTestItem>();
                    // Normal-list items are added first, then original-list items, so the cap
                    // below keeps normal entries first; with 8 normal and 5 original, the result
                    // is the 8 normal plus the first 2 original.
                    if (json.has("urls")) {
                        JSONObject urls = json.optJSONObject("urls");
                        ArrayList apk = ServerUtil.parseServerList(urls, "normal_apk_server_list");
                        list.addAll(apk);
                        ArrayList original = ServerUtil.parseServerList(urls, "original_apk_server_list");
                        list.addAll(original);
                    }
                    // 限制解析后的server数量,目前使用的是10条.
                    if (list.size() > 10) {
                        return new ArrayList<>(list.subList(0, 10));
                    } else {
                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called on the main thread through onPostExecute; a callback of null is skipped silently.
         */
        protected void deliverResult(ArrayList result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result == null || result.size() == 0) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(result);
                }
            }
        }

    }

    /**
     * Posts the speed-test results and receives head results, plus the settings that the pick and
     * fallback steps need.
     */
    public static class ServerReportTask extends AsyncTask<String, Void, ArrayList> {


        private final ArrayList servers;
        private final ServerReportCallback callback;

        public ServerReportTask(ArrayList servers, ServerReportCallback callback) {
            this.servers = servers;
            this.callback = callback;
        }


        @Override
        protected ArrayList doInBackground(String... params) {
            return fetchReportResponse(params);
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            deliverResult(result);
        }

        /**
         * Serializes each SpeedTestItem in servers to a JSON object, encodes the array string with
         * StringCodec as content, and posts it with the device and run fields; with no servers,
         * content stays an empty string. The primary and backup handling matches the list task.
         */
        protected ArrayList fetchReportResponse(String... params) {
            try {
                String country = AppUtils.getCountryCode();
                String networkType = ServerUtil.getNetworkType(HMApplication.getContext());
                String version = AppUtils.getVersionName(HMApplication.getContext());
                String serial = AppUtils.getDeviceSerial(HMApplication.getContext());
                String content = "";
                if (servers != null && servers.size() != 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < servers.size(); i++) {
                        SpeedTestItem item = (SpeedTestItem) servers.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("server", item.getServer());
                        obj.put("server_key", item.getServerKey());
                        obj.put("connect_time", item.getConnectTime());
                        obj.put("is_connected", item.getConnected());
                        obj.put("type", item.getType());
                        array.put(obj);
                    }
                    String origin = array.toString();
                    content = StringCodec.encode(origin);
                }
                DownloadManager ins = DownloadManager.getInstance();
                String host = "https://d." + AppConfig.getDomain();
                String url = host + "/xxx.php";
                String resultBody = null;
                try {
                    resultBody = HttpClient.post().url(url)
                            .param("version", version)
                            .param("uid", serial)
                            .param("stamp", AppUtils.getDeviceId())
                            .param("url", ins.url)
                            .param("url_id", ins.urlId)
                            .param("origin_url", ins.originUrl)
                            .param("country", country)
                            .param("network_type", networkType)
                            .param("content", content)
                            .build()
                            .execute()
                            .body()
                            .string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (resultBody == null || resultBody.equals("")) {
                    Thread.sleep(500);
                    String backup = AppConfig.getBackupHost();
                    url = backup + "/xxx.php";
                    resultBody = HttpClient.post().url(url)
                            .param("version", version)
                            .param("uid", serial)
                            .param("stamp", AppUtils.getDeviceId())
                            .param("url", ins.url)
                            .param("url_id", ins.urlId)
                            .param("origin_url", ins.originUrl)
                            .param("country", country)
                            .param("network_type", networkType)
                            .param("content", content)
                            .build()
                            .execute()
                            .body()
                            .string();
                }
                resultBody = StringCodec.decode(resultBody);

                JSONObject json = new JSONObject(resultBody);
                int status = json.getInt("status");
                if (status == 1) {
                    // Status 1 stores run settings on the singleton; the pick and fallback tasks
                    // read cacheTime, level and patchTime from there. optLong and optString give 0
                    // or an empty string when a key is absent.
                    ins.cacheTime = json.optLong("cache_time");
                    ins.level = json.optString("what_level");
                    ins.pieceSize = json.optLong("piece_size");
                    ins.patchTime = json.optLong("patch_time");
                    ins.fullSize = json.optLong("full_size");

                    ArrayList list = new ArrayList<HeadResult>();
                    if (json.has("urls")) {
                        JSONArray urls = json.optJSONArray("urls");
                        // Head results are parsed from the urls array together with the run's
                        // urlId.
                        ArrayList apk = ServerUtil.parseHeadResults(urls, ins.urlId);
                        list.addAll(apk);
                    }

                    // Capped at 10, like the server list.
                    if (list.size() > 10) {
                        return new ArrayList<>(list.subList(0, 10));
                    } else {
                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void deliverResult(ArrayList result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result == null || result.size() == 0) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(result);
                }
            }
        }


    }

    /**
     * Chooses one server from the head results: up to two normal candidates are checked in order,
     * with an original-list candidate held back as fallback.
     */
    public static class ServerPickTask extends AsyncTask<String, Void, HeadResult> {

        private final ArrayList servers;
        private final ServerPickCallback callback;

        public ServerPickTask(ArrayList servers, ServerPickCallback callback) {
            this.servers = servers;
            this.callback = callback;
        }


        @Override
        protected HeadResult doInBackground(String... params) {
            return pickServer(params);
        }

        @Override
        protected void onPostExecute(HeadResult result) {
            deliverResult(result);
        }

        protected HeadResult pickServer(String... params) {
            try {
                HeadResult temp = null;
                HeadResult selected = null;
                HeadResult selected2 = null;

                // Original entries qualify only if their measured connect time is at most this
                // value.
                long cutoff = AppConfig.getSpeedTestTime();
                // One pass sets temp to the first normal entry, selected2 to the second, and
                // selected to an original entry at index 0 or 1 whose connect time is within
                // cutoff; it stops early once all three are found. Example: [original 800 ms,
                // normal A, normal B] with cutoff 10000 gives selected = original, temp = A,
                // selected2 = B.
                for (int i = 0; i < servers.size(); i++) {
                    HeadResult item = (HeadResult) servers.get(i);
                    if (temp != null && selected != null && selected2 != null) {
                        break;
                    }
                    if (item.getType().equals("normal_apk_server_list")) {
                        if (temp == null) {
                            temp = item;
                        } else if (selected2 == null) {
                            selected2 = item;
                        }
                    } else if (item.getType().equals("original_apk_server_list")) {
                        if (selected == null && i < 2) {
                            if (item.getConnectTime()<= cutoff) {
                                selected = item;
                            }
                        }
                    }
                }

                // With no normal entry there is nothing to check; selected may itself be null,
                // which becomes onFailure.
                if (temp == null) {
                    return selected;
                }

                long cacheTime = DownloadManager.getInstance().cacheTime;
                String what_level = DownloadManager.getInstance().level;
                String quality;
                long patchTime = 0;
                // At level lv6 the key is applied to both normal URLs before checking, and
                // patchTime and quality are passed on; other levels check with patchTime 0 and an
                // empty quality.
                if (what_level.equals("lv6")) {
                    patchTime = DownloadManager.getInstance().patchTime;
                    quality = DownloadManager.getInstance().quality;
                    String key = DownloadManager.getInstance().key;
                    String middle = temp.getUrl();
                    middle = ServerUtil.applyKey(middle, key);
                    temp.setUrl(middle);
                    if (selected2 != null) {
                        String middle2 = selected2.getUrl();
                        middle2 = ServerUtil.applyKey(middle2, key);
                        selected2.setUrl(middle2);
                    }
                } else {
                    quality = "";
                }
                boolean ok;
                // checkServer reports its own progress from 0 to 1, mapped into the 0.7 to 0.85
                // band, so 0.5 becomes 0.7 + 0.075 = 0.775. These values are posted to the main
                // thread because this runs on a worker thread.
                ok = ServerUtil.checkServer(temp, cacheTime, patchTime, quality, what_level, new ServerUtil.ProgressCallback() {

                    @Override
                    public void onProgress(double progress) {
                        progress = (0.7 + 0.15 * progress);
                        DownloadManager.getInstance().postProgress(progress, false);
                    }
                });
                // cancelAll may have cancelled this task during the check; AsyncTask does not call
                // onPostExecute for a cancelled task, so no callback fires.
                if (isCancelled()) {
                    return null;
                }
                DownloadManager.getInstance().postProgress(0.85, false);
                if (ok) {
                    return temp;
                }

                // The first normal candidate failed its check, and this is reported before the
                // second is tried.
                StatisticsReporter.report(StatisticsReporter.EVENT_SERVER_CHECK_FAILED, "", "", temp.getUrl(), -1, -1, "", -1, 0L, -1, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1);
                if (selected2 != null) {
                    // The second candidate uses the 0.85 to 1.0 band.
                    ok = ServerUtil.checkServer(selected2, cacheTime, patchTime, quality, what_level, new ServerUtil.ProgressCallback() {

                        @Override
                        public void onProgress(double progress) {
                            progress = (0.85 + 0.15 * progress);
                            DownloadManager.getInstance().postProgress(progress, false);
                        }
                    });
                    if (ok) {
                        return selected2;
                    }

                    // When both normal checks fail, the original candidate is returned if there is
                    // one; otherwise temp is returned despite its failed check, so the run still
                    // ends in onSuccess.
                    if (selected == null) {
                        StatisticsReporter.report(StatisticsReporter.EVENT_SERVER_CHECK_FAILED, "", "", selected2.getUrl(), -1, -1, "", -1, 0L, -1, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1);
                        return temp;
                    }
                    StatisticsReporter.report(StatisticsReporter.EVENT_SERVER_CHECK_FAILED, "", "", selected2.getUrl(), -1, -1, "", -1, 0L, -1, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1);
                    return selected;
                }
                // A single normal candidate that failed: prefer the original candidate, else
                // return temp despite its failed check.
                if (selected != null) {
                    return selected;
                }
                return temp;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * null means failure; any returned server goes to onSuccess, whether its check passed or
         * not.
         */
        protected void deliverResult(HeadResult result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        }

    }

    /**
     * Alternative picker, used when the fix mode is 2: it walks the head results in order and
     * returns the first acceptable one.
     */
    public static class ServerFallbackTask extends AsyncTask<String, Void, HeadResult> {

        private final ArrayList servers;
        private final ServerPickCallback callback;

        public ServerFallbackTask(ArrayList servers, ServerPickCallback callback) {
            this.servers = servers;
            this.callback = callback;
        }


        @Override
        protected HeadResult doInBackground(String... params) {
            return pickFallbackServer(params);
        }

        @Override
        protected void onPostExecute(HeadResult result) {
            deliverResult(result);
        }

        /**
         * Each original entry is returned at once if its connect time is within cutoff, and
         * skipped otherwise. Each normal entry is checked with the same lv6 handling as the pick
         * task; a pass returns it, while a failure is reported and counted. After the second
         * failed normal entry, that entry is returned anyway. Example: [normal A fails, original B
         * over cutoff, normal C fails] returns C. If the list ends first, the result is null and
         * the run fails.
         */
        protected HeadResult pickFallbackServer(String... params) {
            try {
                long cutoff = AppConfig.getSpeedTestTime();
                int tryCount = 0;
                long cacheTime = DownloadManager.getInstance().cacheTime;
                String what_level = DownloadManager.getInstance().level;
                for (int i = 0; i < servers.size(); i++) {
                    HeadResult item = (HeadResult) servers.get(i);
                    if (item.getType().equals("original_apk_server_list")) {
                        if (item.getConnectTime() <= cutoff) {
                            return item;
                        }
                        continue;
                    }
                    if (item.getType().equals("normal_apk_server_list")) {
                        long patchTime = 0;
                        String quality = "";
                        if (what_level.equals("lv6")) {
                            patchTime = DownloadManager.getInstance().patchTime;
                            quality = DownloadManager.getInstance().quality;
                            String key = DownloadManager.getInstance().key;
                            String middle = item.getUrl();
                            middle = ServerUtil.applyKey(middle, key);
                            item.setUrl(middle);
                        }
                        if (isCancelled()) {
                            return null;
                        }
                        // Copied into an effectively final local so the progress callback keeps
                        // the attempt number it was created with.
                        int index = tryCount;
                        boolean ok = ServerUtil.checkServer(item, cacheTime, patchTime, quality, what_level, new ServerUtil.ProgressCallback() {

                            @Override
                            public void onProgress(double progress) {
                                // The first attempt maps into 0.7 to 0.85, the second into 0.85 to
                                // 1.0.
                                if (index == 0) {
                                    progress = (0.7 + 0.15 * progress);
                                } else if (index == 1) {
                                    progress = (0.85 + 0.15 * progress);
                                } else {
                                    progress = 0.7;
                                }
                                DownloadManager.getInstance().postProgress(progress, false);
                            }
                        });
                        if (isCancelled()) {
                            return null;
                        }
                        if (ok) {
                            return item;
                        }

                        StatisticsReporter.report(StatisticsReporter.EVENT_SERVER_CHECK_FAILED, "", "", item.getUrl(), -1, -1, "", -1, 0L, -1, DownloadManager.getInstance().urlId, DownloadManager.getInstance().urlId, "", -1, -1);
                        tryCount++;
                        // After the first failure, progress moves to the start of the second band.
                        if (tryCount == 1) {
                            DownloadManager.getInstance().postProgress(0.85, false);
                        }
                    }
                    // Checked after every entry, but tryCount only grows on failed normal entries.
                    if (tryCount >= 2) {
                        return item;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void deliverResult(HeadResult result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        }

    }

    /**
     * These callbacks are invoked from each task's deliverResult, so they run on the main thread.
     */
    private interface ServerListCallback {
        void onFailure();

        void onSuccess(ArrayList servers);
    }

    /**
     * Shared by the pick and fallback tasks.
     */
    private interface ServerPickCallback {
        void onFailure();

        void onSuccess(HeadResult server);
    }

    private interface ServerReportCallback {
        void onFailure();

        void onSuccess(ArrayList servers);
    }

    /**
     * Page url of the current run, sent with the list and report requests; cleared by reset.
     */
    private String url;
    /**
     * Single-thread executor that runs the current run's speed tests; cancelAll interrupts it.
     */
    private ExecutorService executor = null;

    /**
     * Convenience entry with mode 0, no observers and an empty source, so results go to listener.
     */
    public void startDownload(String type, String resolution, DownloadInfo downloadInfo, String url, String urlId,
                              String quality, String key, String level, String originUrl, DownloadListener listener) {
        startDownloadFull(type, resolution, 0, downloadInfo, false, "", url, urlId, quality, key, level, originUrl, listener);
    }

    /**
     * Starts a run unless one is already in progress, in which case the call is ignored without
     * any callback. The parameters are stored on the singleton because the tasks read them through
     * getInstance, so reset comes first to clear the previous run's settings and task references.
     * type and resolution are used only in the list report.
     */
    public void startDownloadFull(String type, String resolution, int mode, DownloadInfo downloadInfo, boolean useObservers, String source,
                                  String url, String urlId, String quality, String key, String level, String originUrl, DownloadListener listener) {
        if (busy) {
            return;
        }
        reset();
        busy = true;
        startTime = System.currentTimeMillis();
        this.listener = listener;
        this.url = url;
        this.urlId = urlId;
        this.quality = quality;
        this.level = level;
        this.key = key;
        this.originUrl = originUrl;
        this.useObservers = useObservers;
        this.source = source;
        this.mode = mode;
        startServerListTask(null, new ServerListCallback() {

            @Override
            public void onFailure() {
                notifyFailed();
                resetBusy();
            }

            @Override
            public void onSuccess(final ArrayList result) {
                if (result != null && result.size() > 0) {
                    // The list report carries startTime, the moment this run began.
                    StatisticsReporter.report(StatisticsReporter.EVENT_SERVER_LIST, type, resolution, "", -1, 0, "", 0, startTime, -1, DownloadManager.this.urlId, DownloadManager.this.urlId, "", -1, -1);
                }
                // 0.1 marks the list step as done; speed-test progress builds on it.
                postProgress(0.1, true);
                // Without the permission, no speed tests are started and the run ends as failed.
                if (PermissionUtil.hasPermission(HMApplication.getContext())) {
                    startSpeedTests(downloadInfo, result);
                } else {
                    notifyFailed();
                    resetBusy();
                }
            }
        });
    }

    private void startServerListTask(ArrayList servers, ServerListCallback callback) {
        // Each call creates a new cached thread pool for this task; the stored reference lets
        // cancelAll cancel it.
        this.serverListTask = (ServerListTask) new ServerListTask(servers, callback).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    private ServerListTask serverListTask;

    /**
     * Run start in milliseconds, sent with the list, speed-test and report events.
     */
    private static long startTime;

    /**
     * Queues one SpeedTestTask per server on a single-thread executor, so the tests run one after
     * another and never overlap. Their results arrive on the main thread, where all listeners
     * share doneCount; whichever finishes last moves the run on to selectServers.
     */
    private void startSpeedTests(DownloadInfo downloadInfo, final ArrayList serverList) {
        if (serverList == null || serverList.size() == 0) {
            notifyFailed();
            resetBusy();
            return;
        }
        executor = Executors.newSingleThreadExecutor();
        // One-element array so the anonymous listeners can increment one shared counter.
        final int[] doneCount = {0};
        long connectTimeout = AppConfig.getConnectTimeout();
        long readTimeout = AppConfig.getReadTimeout();
        for (int i = 0; i < serverList.size(); i++) {
            SpeedTestItem item = (SpeedTestItem) serverList.get(i);
            SpeedTestTask task = new SpeedTestTask(item, connectTimeout, readTimeout, new SpeedTestListener() {

                @Override
                public void onFinished(final SpeedTestItem item) {
                    doneCount[0]++;
                    StatisticsReporter.report(StatisticsReporter.EVENT_SPEED_TEST, "", "", item.getServer(), -1, 0, "", 0, startTime, -1, urlId, urlId, item.getType(), item.getConnected(), item.getConnectTime());
                    // Completed tests fill the 0.1 to 0.6 band evenly; with 4 servers, the second
                    // completion gives 2/4*0.5 + 0.1 = 0.35.
                    double count = (doneCount[0] * 1.0d / serverList.size()) * 0.5 + 0.1;
                    postProgress(count, true);
                    try {
                        // Only the last completion continues the run, once every item in
                        // serverList holds its result.
                        if (doneCount[0] == serverList.size()) {
                            StatisticsReporter.report(StatisticsReporter.EVENT_SPEED_TEST_DONE, "", "", "", -1, 0, "", 0, startTime, -1, urlId, urlId, "", -1, -1);
                            postProgress(0.6, true);
                            selectServers(serverList, downloadInfo);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(double progress) {
                    // 0.5是占比50%,加0.1是让这个进度从10%开始,随着progress的变化而增加,直到增加到60%.
                    double count = ((progress + doneCount[0]) * 1.0d / serverList.size()) * 0.5 + 0.1;
                    // This callback runs on the timer thread, so the value is posted to the main
                    // thread rather than notified directly. With 4 servers, one done and the
                    // current test at 0.5: (1.5/4)*0.5 + 0.1 = 0.2875.
                    postProgress(count, false);
                }
            });
            // Tasks are queued in list order on the single executor.
            task.executeOnExecutor(executor, new String[0]);
        }
        // the queued tests still run; its thread ends after the last
        executor.shutdown();
    }

    private ServerPickTask pickTask;

    /**
     * Runs the primary picker; a non-null pick ends the run at progress 1.0 and passes the server
     * to notifySuccess.
     */
    private void startPickTask(DownloadInfo downloadInfo, final ArrayList servers) {
        this.pickTask = (ServerPickTask) new ServerPickTask(servers, new ServerPickCallback() {

            @Override
            public void onFailure() {
                notifyFailed();
                resetBusy();
            }

            @Override
            public void onSuccess(HeadResult result) {
                postProgress(1.0, true);
                notifySuccess(downloadInfo, result);
                resetBusy();
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    private ServerFallbackTask fallbackTask;

    /**
     * Same completion handling as startPickTask, using the sequential fallback strategy.
     */
    private void startFallbackTask(DownloadInfo downloadInfo, final ArrayList servers) {
        fallbackTask = (ServerFallbackTask) new ServerFallbackTask(servers, new ServerPickCallback() {

            @Override
            public void onFailure() {
                notifyFailed();
                resetBusy();
            }

            @Override
            public void onSuccess(HeadResult result) {
                postProgress(1.0, true);
                notifySuccess(downloadInfo, result);
                resetBusy();
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    private ServerReportTask reportTask;


    private void startReportTask(ArrayList servers, final ServerReportCallback callback) {
        this.reportTask = (ServerReportTask) new ServerReportTask(servers, callback).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    /**
     * Set for the length of a run and cleared by resetBusy on each success or failure path and by
     * cancelAll; while it is true, new start calls are ignored.
     */
    public boolean busy = false;
    private DownloadListener listener;

    private void resetBusy() {
        busy = false;
    }

    /**
     * Splits the speed-test results into connected and unconnected items. With none connected, the
     * error message of the first unconnected item is reported and the run fails. Otherwise the
     * results are posted through the report task, which returns the head results the pick step
     * works on.
     */
    private void selectServers(final ArrayList serverList, DownloadInfo downloadInfo) {
        ArrayList serverList1 = new ArrayList<SpeedTestItem>();
        ArrayList serverList2 = new ArrayList<SpeedTestItem>();
        for (int i = 0; i < serverList.size(); i++) {
            SpeedTestItem item = (SpeedTestItem) serverList.get(i);
            if (item.getConnected() == 1) {
                serverList2.add(item);
            } else {
                serverList1.add(item);
            }
        }

        if (serverList2.size() == 0) {
            String msg = "";
            if (serverList1.size() > 0) {
                SpeedTestItem item = (SpeedTestItem) serverList1.get(0);
                msg = item.getError();
                if (msg == null) {
                    msg = "";
                }
            }
            // msg is empty when no item carries an error.
            StatisticsReporter.report(StatisticsReporter.EVENT_SPEED_TEST_FAILED, "", "", url, -1, 0, msg, 0, -1, -1, urlId, urlId, "", -1, -1);
            notifyFailed();
            resetBusy();
            return;
        }

        if (serverList2.size() > 1) {
            Collections.sort(serverList2, new Comparator<SpeedTestItem>(){
                // Ascending connect time, so the fastest connected server comes first; equal times
                // keep their order because Collections.sort is stable.
                @Override
                public int compare(SpeedTestItem lhs, SpeedTestItem rhs) {
                    if (lhs.getConnectTime()> rhs.getConnectTime()) {
                        return 1;
                    } else if (lhs.getConnectTime()== rhs.getConnectTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        // Unconnected items go after all connected ones.
        serverList2.addAll(serverList1);
        startReportTask(serverList, new ServerReportCallback() {

            @Override
            public void onFailure() {
                notifyFailed();
                resetBusy();
            }

            @Override
            public void onSuccess(final ArrayList result) {
                if (result != null && result.size() > 0) {
                    StatisticsReporter.report(StatisticsReporter.EVENT_SERVER_REPORT, "", "", "", -1, 0, "", 0, startTime, -1, urlId, urlId, "", -1, -1);
                }
                // 0.7 marks the report step as done and is the base of the checking bands.
                postProgress(0.7, true);
                // Fix mode 2 selects the sequential fallback picker; every other value uses the
                // pick task.
                if (AppConfig.getFixMode() == 2) {
                    startFallbackTask(downloadInfo, result);
                } else {
                    startPickTask(downloadInfo, result);
                }
            }
        });
    }


    /**
     * Created eagerly at class load; the tasks use it to read and write run state.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Level string from the report response; the value lv6 makes both pickers apply key to normal
     * URLs.
     */
    public String level;
    // fixtask变量
    private final ArrayList observers = new ArrayList();
    /**
     * Picks where results go: true sends them to every observer, false to the single listener.
     */
    private boolean useObservers;
    /**
     * Passed unchanged to observers in onProgress and onFailed, together with source.
     */
    public int mode;
    public String source;
    public String urlId;
    private String quality;
    public String key;
    private String originUrl;
    /**
     * Set from the report response; cacheTime and patchTime are passed to checkServer.
     */
    public long cacheTime;
    public long pieceSize;
    public long patchTime;
    public long fullSize;

    /**
     * Clears every per-run field and task reference, but keeps observers, which are registered
     * independently of runs.
     */
    private void reset() {
        this.url = null;
        this.urlId = null;
        this.quality = null;
        this.key = null;
        this.level = null;
        this.originUrl = null;
        this.cacheTime = 0;
        this.pieceSize = 0;
        this.patchTime = 0;
        this.fullSize = 0;
        this.listener = null;
        this.executor = null;
        this.serverListTask = null;
        this.reportTask = null;
        this.pickTask = null;
        this.fallbackTask = null;
        this.useObservers = false;
        this.source = null;
        this.mode = 0;
    }


    /**
     * Stops the current run: interrupts the speed-test executor, drops the listener so later
     * callbacks find none, cancels unfinished tasks with interruption and clears busy. Observers
     * stay registered.
     */
    public void cancelAll() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        this.listener = null;
        if (serverListTask != null && serverListTask.getStatus() != AsyncTask.Status.FINISHED) {
            serverListTask.cancel(true);
            serverListTask = null;
        }

        if (reportTask != null && reportTask.getStatus() != AsyncTask.Status.FINISHED) {
            reportTask.cancel(true);
            reportTask = null;
        }
        if (pickTask != null && pickTask.getStatus() != AsyncTask.Status.FINISHED) {
            pickTask.cancel(true);
            pickTask = null;
        }
        if (fallbackTask != null && fallbackTask.getStatus() != AsyncTask.Status.FINISHED) {
            fallbackTask.cancel(true);
            fallbackTask = null;
        }
        resetBusy();
    }

    /**
     * Ignores null and duplicates, so each observer appears once in the list.
     */
    public void addObserver(FixTaskListener observer) {
        if (observer != null) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(FixTaskListener observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    /**
     * With observers on and a DownloadInfo given, reports the fix, applies the server to the
     * download and then tells each observer; without observers, only the listener hears of it.
     */
    private void notifySuccess(DownloadInfo downloadInfo, HeadResult hr) {
        if (this.useObservers) {
            if (downloadInfo != null) {
                int reason = 1;
                // reason is 0 for downloads of type app and 1 otherwise; statusCode is 1 for big
                // files.
                if ("app".equals(downloadInfo.getType())) {
                    reason = 0;
                }
                int statusCode = 0;
                if (downloadInfo.isBigFile()) {
                    statusCode = 1;
                }
                StatisticsReporter.report(StatisticsReporter.EVENT_FIX_SUCCESS, "download_page", "auto_fix", downloadInfo.getDownload_url(), reason, statusCode, "", -1,
                        downloadInfo.getFullsize(), -1, downloadInfo.getPackage_name(), downloadInfo.getPackage_name(), "" ,-1, -1);
                applyServer(downloadInfo, hr);
                // Iterates over a copy so an observer can add or remove observers from inside its
                // callback.
                ArrayList obs = (ArrayList) this.observers.clone();
                for (Object o : obs) {
                    FixTaskListener observer = (FixTaskListener) o;
                    observer.onSuccess(this.source, hr);
                }
            }
        } else if (listener != null) {
            listener.onSuccess(hr);
        }
    }

    /**
     * Failure carries no reason; observers receive mode and source, and the listener receives
     * nothing else.
     */
    private void notifyFailed() {
        if (this.useObservers) {
            ArrayList obs = (ArrayList) this.observers.clone();
            for (Object o : obs) {
                FixTaskListener observer = (FixTaskListener) o;
                observer.onFailed(this.mode, this.source);
            }
        } else if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Marks the download as fixed in the database, then either hands a big file to DownloadChecker
     * with the chosen server's details, or rewrites the download's URL and head fields and
     * resubmits it to DownloadEngine.
     */
    private void applyServer(DownloadInfo downloadInfo, HeadResult hr) {
        DownloadDao.getInstance().updateFixState(downloadInfo.getOnlyone(), true);
        int what_type = 0;
        if (downloadInfo.isBigFile()) {
            what_type = 1;
        }
        StatisticsReporter.report(StatisticsReporter.EVENT_FIX_APPLY, "download_page", "auto_fix", hr.getUrl(), 1, what_type, "", 0,
                downloadInfo.getFullsize(), -1, downloadInfo.getPackage_name(), downloadInfo.getPackage_name(), hr.getType(), -1, -1);
        if (downloadInfo.isBigFile()) {
            downloadInfo.setTypeService(hr.getType());
            downloadInfo.setBc_position("download_page");
            downloadInfo.setBc_sence("auto_fix");
            downloadInfo.setUserTc(true);
            // The first argument is true for any server type other than the original list; the
            // checker's result is not acted on here.
            DownloadChecker.check(!hr.getType().equals("original_apk_server_list"),downloadInfo, getInstance().key,
                    hr.getServerKey(), hr.getUrl(), hr.getHeadstamp(), hr.getHeadpath(), hr.getVerify(), new ResultCallback() {
                @Override
                public void onResult(boolean ret) {
                }
            });
        } else {
            downloadInfo.setTypeService(hr.getType());
            downloadInfo.setBc_position("download_page");
            downloadInfo.setBc_sence("auto_fix");
            downloadInfo.setDownload_url(hr.getUrl());
            downloadInfo.setHeadstamp(hr.getHeadstamp());
            downloadInfo.setHeadpath(hr.getHeadpath());
            downloadInfo.setVerify(hr.getVerify());
            downloadInfo.setUserTc(true);
            DownloadEngine.getInstance().submit(downloadInfo);
        }
    }

    /**
     * Routed like success and failure: observers get mode and source with the value, otherwise the
     * listener gets only the value.
     */
    private void notifyProgress(double progress) {
        if (this.useObservers) {
            ArrayList obs = (ArrayList) this.observers.clone();
            for (Object o : obs) {
                FixTaskListener observer = (FixTaskListener) o;
                observer.onProgress(this.mode, this.source, progress);
            }
        } else if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * immediately=true notifies on the calling thread and is used from main-thread callbacks;
     * false posts to the main looper, as the timer and worker-thread callers need. Exceptions are
     * printed rather than thrown, so a progress error does not interrupt the run.
     */
    private void postProgress(final double progress, boolean immediately) {
        try {
            if (immediately) {
                notifyProgress(progress);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        notifyProgress(progress);
                    }
                };
                handler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
