/*
 * Static calls to the server's review endpoints, made through HttpClient.api. send adds the
 * current user and token to the name-value pairs of the report, vote and delete actions. The list
 * requests pass their own parameters and share one callback, which turns the reply's "list" array
 * into reviews or reports "network" on a null reply. Several public names, such as likeReview and
 * upvote, are aliases for the same request.
 */
package api;

import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import org.json.JSONObject;

import callback.ReviewListCallback;
import http.HttpClient;
import userapi.UserInfoApi;

/**
 * Reviews and comments on the server: list, report, vote and delete. A "subject" is a review or
 * a community subject; otherwise the type and id name a comment or reply.
 */
public final class ReviewApi {
    private ReviewApi() {
    }

    /**
     * nameValues alternate name and value, so every action passes its pairs in that order.
     */
    private static void send(String action, HttpClient.JsonCallback callback, String... nameValues) {
        HttpClient.api("/api/review/" + action, callback,
                UserInfoApi.with(nameValues, "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken()));
    }

    /** A page of reviews for the list callback; the reply's "list" array. */
    private static HttpClient.JsonCallback list(final ReviewListCallback callback) {
        return new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A null reply is treated as a failed request, and the caller gets onError with
                // "network".
                if (reply == null) {
                    callback.onError("network");
                } else {
                    // A reply without a "list" array passes null to EvdaBex.list, since
                    // optJSONArray returns null for a missing key.
                    callback.onSuccess(EvdaBex.list(reply.optJSONArray("list")));
                }
            }
        };
    }

    public static void loadUserReviews(String userName, String token, int page, ReviewListCallback callback) {
        // The page number is sent as text, so page 2 becomes "2".
        HttpClient.api("/api/review/user_list", list(callback), "user", userName, "token", token, "page", "" + page);
    }

    /** A page of reviews, "hot" or "new" first, of one app (type "0" original, "1" mod) or, with no package, of all. */
    public static void loadReviews(String type, boolean withUser, String order, int page, String packageName, ReviewListCallback callback) {
        HttpClient.api("/api/review/list", list(callback), "type", type, "order", order, "page", "" + page, "app", packageName,
                "user", withUser ? UserInfoApi.currentUser() : null);
    }

    public static void loadReviews(String order, int page, String packageName, ReviewListCallback callback) {
        // This overload sends no type and always includes the current user.
        loadReviews(null, true, order, page, packageName, callback);
    }

    /** 1 reported, 2 already reported, other failed. */
    public static void report(String type, String id, final IntCallback callback) {
        send("report", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Passes on the reply's code as UserInfoApi.code reads it: 1 means reported and 2
                // means already reported.
                callback.onResult(UserInfoApi.code(reply));
            }
        }, "type", type, "id", id);
    }

    public static void reportReview(String type, String id, IntCallback callback) {
        report(type, id, callback);
    }

    public static void upvote(boolean subject, String type, String id) {
        vote(subject, type, id, true);
    }

    public static void likeReview(boolean subject, String type, String id) {
        // Sends the same request as upvote.
        upvote(subject, type, id);
    }

    public static void downvote(boolean subject, String type, String id) {
        vote(subject, type, id, false);
    }

    public static void cancelLikeReview(boolean subject, String type, String id) {
        // Sends the same request as downvote, with up set to "0".
        downvote(subject, type, id);
    }

    private static void vote(boolean subject, String type, String id, boolean up) {
        // subject and up go as "1" or "0", and the reply is ignored, so the caller is never told
        // the result.
        send("vote", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "subject", subject ? "1" : "0", "type", type, "id", id, "up", up ? "1" : "0");
    }

    /** Deletes one of the user's own reviews. */
    public static void delete(String type, String id, final ResultCallback callback) {
        send("delete", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Reports success only when the code is exactly 1; any other code gives false.
                callback.onResult(UserInfoApi.code(reply) == 1);
            }
        }, "type", type, "id", id);
    }

    public static void deleteReview(String type, String id, ResultCallback callback) {
        delete(type, id, callback);
    }
}
