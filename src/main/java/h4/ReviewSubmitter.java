/*
 * Builds a review's form fields on the shared executor, because each picture is read from disk and
 * Base64-encoded there. It then posts the fields through HttpClient.api and passes the code from
 * the reply to the callback on the main thread.
 */
package h4;

import android.util.Base64;

import com.evdabex.app.bean.community.NineImageBean;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.ExecutorHolder;
import http.HttpClient;
import userapi.UserInfoApi;

/**
 * Sends a review: its stars and text, its pictures (as Base64 fields "image0".."imageN") and the
 * attached video.
 */
public final class ReviewSubmitter {
    private ReviewSubmitter() {
    }

    public static void submitReview(final int isMod, final String stars, final List<NineImageBean> images, final String content,
                                    final String title, final String videoUrl, final String videoImage, final String appUrlId,
                                    final ReviewCallback callback) {
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // fields is a flat list of name, value, name, value, which is the shape
                // HttpClient.api reads.
                final ArrayList<String> fields = new ArrayList<>();
                try {
                    for (int i = 0; images != null && i < images.size(); i++) {
                        fields.add("image" + i);
                        // NO_WRAP keeps each picture's Base64 text on one line with no line
                        // breaks.
                        fields.add(Base64.encodeToString(Files.readAllBytes(new File(images.get(i).getPath()).toPath()), Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] base = {"is_mod", "" + isMod, "stars", stars, "content", content, "title", title, "video", videoUrl,
                        "video_image", videoImage, "appurlid", appUrlId, "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken()};
                // The fixed fields go in front and the pictures follow them. For example, two
                // pictures give is_mod through token, then image0 and its data, then image1 and
                // its data. A null value, such as a missing title, is dropped by api.
                fields.addAll(0, java.util.Arrays.asList(base));
                HttpClient.api("/api/review/submit", new HttpClient.JsonCallback() {
                    @Override
                    public void onResult(JSONObject reply) {
                        callback.onResult(UserInfoApi.code(reply));
                    }
                }, fields.toArray(new String[0]));
            }
        });
    }
}
