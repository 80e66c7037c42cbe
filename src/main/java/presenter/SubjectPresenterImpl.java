/*
 * Sends community actions under /api/community/ through one private send method. It adds the
 * current user and token to every request and drops the reply if the view has been destroyed.
 * loadComments, sendReply, delete and report each turn their JSON reply into a single view call.
 * sendReply reads and Base64-encodes the picture on the shared executor before sending, so the
 * file read stays off the calling thread.
 */
package presenter;

import android.util.Base64;

import com.evdabex.app.bean.community.CommentBean;
import com.evdabex.app.bean.community.CommunityBean;
import com.evdabex.app.hmmvp.community.subjectt.view.SubjectView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.ExecutorHolder;
import http.HttpClient;
import userapi.UserInfoApi;

/** The subject page's requests; answers stop once the page is destroyed. */
public class SubjectPresenterImpl implements SubjectPresenter {
    private SubjectView view;

    public SubjectPresenterImpl(SubjectView view) {
        this.view = view;
    }

    /**
     * The view check runs when the reply arrives, not at send time. A request started before
     * destroy still goes out, but its answer is ignored.
     */
    private void send(String action, final HttpClient.JsonCallback callback, String... nameValues) {
        HttpClient.api("/api/community/" + action, new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view != null) {
                    callback.onResult(reply);
                }
            }
        }, UserInfoApi.with(nameValues, "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken()));
    }

    @Override
    public void showProgress(boolean show) {
        // This calls the view directly, so it needs a live view, that is, a call before destroy.
        view.progressShow(show);
    }

    @Override
    public void loadComments(String type, String subjectId, String sort, int page) {
        send("subject", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // The header and the list are handled independently. A reply without a subject
                // still delivers its list, and a null reply yields an empty list.
                JSONObject subject = reply == null ? null : reply.optJSONObject("subject");
                if (subject != null) {
                    view.getHeardData(new CommunityBean(subject));
                }
                ArrayList<CommentBean> list = new ArrayList<>();
                JSONArray rows = reply == null ? null : reply.optJSONArray("list");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    list.add(new CommentBean(rows.optJSONObject(i)));
                }
                view.getData(list);
            }
        }, "type", type, "id", subjectId, "sort", sort, "page", "" + page);
    }

    @Override
    public void sendReply(final boolean toSubject, final String type, final String imagePath, String title, final String content, final String id) {
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                String image = null;
                try {
                    // A null path sends no picture. An unreadable file is logged and also sends
                    // none, so the reply text still goes out.
                    image = imagePath == null ? null : Base64.encodeToString(Files.readAllBytes(new File(imagePath).toPath()), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send("subject_reply", new HttpClient.JsonCallback() {
                    @Override
                    public void onResult(JSONObject reply) {
                        JSONObject comment = reply == null ? null : reply.optJSONObject("comment");
                        // Success is judged by whether the reply contains a comment object, not by
                        // a result code.
                        view.replyResult(comment != null, comment == null ? null : new CommentBean(comment));
                    }
                }, "to_subject", toSubject ? "1" : "0", "type", type, "id", id, "content", content, "image", image);
            }
        });
    }

    @Override
    public void delete(final boolean isSubject, CommunityBean subject, final CommentBean comment, final int position) {
        // Subjects and comments use different actions and ids: getSubject_id for a subject and
        // getCommentReplyId for a comment. Only the chosen one is read, so the other argument may
        // be null.
        send(isSubject ? "subject_delete" : "delete", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Only result code 1 counts as deleted; the given comment and position go back
                // with the outcome.
                view.deleteResult(isSubject, UserInfoApi.code(reply) == 1, comment, position);
            }
        }, "id", isSubject ? subject.getSubject_id() : comment.getCommentReplyId());
    }

    /** Subjects are "post" or "review"; anything else is a comment. */
    @Override
    public void report(String type, String id) {
        send("post".equals(type) || "review".equals(type) ? "subject_report" : "report", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                view.reportResult(UserInfoApi.code(reply));
            }
        }, "type", type, "id", id);
    }

    @Override
    public void destroy() {
        view = null;
    }
}
