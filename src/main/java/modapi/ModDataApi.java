/*
 * Feeds a mod page through AppDetailLoader and sends users' reports on the mod to one endpoint.
 * loadModData only adapts the callbacks, calling onStart first. Both kinds of report go through
 * report, which adds the current user and treats code 1 as success. A problem report first reads
 * and Base64-encodes its picture on the shared executor.
 */
package modapi;

import android.util.Base64;

import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.ExecutorHolder;
import http.HttpClient;
import loader.AppDetailCallback;
import loader.AppDetailLoader;
import userapi.UserInfoApi;

/** A mod's page data, and the users' reports on whether it works. */
public final class ModDataApi {
    private ModDataApi() {
    }

    public static void loadModData(String packageName, final ModDataCallback callback) {
        // onStart is called synchronously, before the request is sent; exactly one of onError or
        // onLoaded follows.
        callback.onStart();
        AppDetailLoader.loadDetail(packageName, new AppDetailCallback() {
            @Override
            public void onFailure(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(EvdaBex app, ArrayList screenShots) {
                callback.onLoaded(app, screenShots);
            }
        });
    }

    /** A problem with the mod: its type, the user's words, and for a virus report the picture at picPath. */
    public static void submitProblem(final String picPath, final String type, final String text, final EvdaBex mod, final ResultCallback callback) {
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // image stays null when there is no picture path or the file can't be read, and
                // the report is still sent.
                String image = null;
                try {
                    image = picPath == null ? null : Base64.encodeToString(Files.readAllBytes(new File(picPath).toPath()), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // working "0" marks a problem report; submitWorkingReport sends "1" with no other
                // fields.
                report(callback, "package", mod.getPackagename(), "working", "0", "type", type, "text", text, "image", image);
            }
        });
    }

    public static void submitWorkingReport(EvdaBex mod, ResultCallback callback) {
        report(callback, "package", mod.getPackagename(), "working", "1");
    }

    private static void report(final ResultCallback callback, String... fields) {
        HttpClient.api("/api/mod/report", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Any code other than 1, including a failed call, reports false.
                callback.onResult(UserInfoApi.code(reply) == 1);
            }
        }, UserInfoApi.with(fields, "user", UserInfoApi.currentUser()));
    }
}
