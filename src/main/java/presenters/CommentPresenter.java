/*
 * Every request goes through send, which adds the current user and a nickname. Replies become view
 * calls and are skipped once destroy has cleared the view. Unlike the subject page, the reply
 * picture is read and encoded on the calling thread, and no token is sent.
 */
package presenters;

import android.util.Base64;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.community.CommentBean;
import com.evdabex.app.hmmvp.community.subjectt.view.SubjectCommentView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import http.HttpClient;
import userapi.UserInfoApi;

/**
 * A comment's page: the comment and its replies, a reply (with an optional picture), reports and
 * deletes, on the server's /api/community/... requests.
 */
public class CommentPresenter implements CommentPresenterView {
    private SubjectCommentView view;

    public CommentPresenter(SubjectCommentView view) {
        this.view = view;
    }

    @Override
    public void showProgress(boolean show) {
        if (view != null) {
            view.progressShow(show);
        }
    }

    private void send(String action, HttpClient.JsonCallback callback, String... nameValues) {
        // The nickname comes from the logged-in user first, then the visitor, and otherwise is an
        // empty string, so every request carries the nickname key.
        String nickname = HMApplication.loginUser != null ? HMApplication.loginUser.getNickname()
                : HMApplication.visitor != null ? HMApplication.visitor.getNickName() : "";
        HttpClient.api("/api/community/" + action, callback, UserInfoApi.with(nameValues, "user", UserInfoApi.currentUser(), "nickname", nickname));
    }

    @Override
    public void loadComments(String commentId, int page) {
        send("comments", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                ArrayList<CommentBean> rows = new ArrayList<>();
                JSONArray list = reply == null ? null : reply.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    rows.add(new CommentBean(list.optJSONObject(i)));
                }
                if (view != null) {
                    view.getData(rows);
                }
            }
        }, "commentId", commentId, "page", "" + page);
    }

    @Override
    public void sendReply(String toNickName, boolean toComment, String imagePath, String title, String content, String commentId, String replyId) {
        // Starts as an empty string, so with no path or an unreadable file the image field is sent
        // empty.
        String image = "";
        try {
            if (imagePath != null) {
                // The whole file is read into memory and encoded without line breaks.
                image = Base64.encodeToString(Files.readAllBytes(new File(imagePath).toPath()), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When toComment is true, replyId is sent as an empty string; otherwise the given replyId
        // goes along.
        send("reply", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view != null) {
                    boolean ok = UserInfoApi.code(reply) == 1;
                    // Only result code 1 builds a CommentBean from the reply's comment; any other
                    // code reports failure with null.
                    view.replyResult(ok, ok ? new CommentBean(reply.optJSONObject("comment")) : null);
                }
            }
        }, "toNickName", toNickName, "commentId", commentId, "replyId", toComment ? "" : replyId, "content", content, "image", image);
    }

    @Override
    public void reportComment(CommentBean bean) {
        // With no current user, the report is refused locally with code 2 and nothing is sent.
        if (UserInfoApi.currentUser().isEmpty()) {
            view.reportResult(2);
            return;
        }
        send("report", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view != null) {
                    view.reportResult(UserInfoApi.code(reply));
                }
            }
        }, "type", bean.getdataType(), "id", bean.getCommentReplyId());
    }

    @Override
    public void deleteComment(final CommentBean bean, final int position) {
        // Delete sends the same type and id fields as report, both taken from the bean.
        send("delete", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view != null) {
                    // Only code 1 counts as deleted; the bean and position are handed back with
                    // the outcome.
                    view.deleteResult(UserInfoApi.code(reply) == 1, bean, position);
                }
            }
        }, "type", bean.getdataType(), "id", bean.getCommentReplyId());
    }

    @Override
    public void destroy() {
        view = null;
    }
}
