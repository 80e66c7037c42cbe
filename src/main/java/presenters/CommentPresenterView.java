/*
 * The operations the comment page asks of its presenter: progress, paged replies, sending a reply,
 * reporting, deleting and releasing the view.
 */
package presenters;

import com.evdabex.app.bean.community.CommentBean;

public interface CommentPresenterView {
    void showProgress(boolean show);

    void loadComments(String commentId, int page);

    void sendReply(String toNickName, boolean toComment, String imagePath, String title, String content, String commentId, String replyId);

    void reportComment(CommentBean bean);

    void deleteComment(CommentBean bean, int position);

    void destroy();
}
