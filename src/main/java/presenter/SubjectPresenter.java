/*
 * The contract between the subject page and its presenter: showing progress, loading comments,
 * replying, deleting, reporting and dropping the view.
 */
package presenter;

import com.evdabex.app.bean.community.CommentBean;
import com.evdabex.app.bean.community.CommunityBean;

/** What the subject page asks of the community server. */
public interface SubjectPresenter {
    void showProgress(boolean show);

    /** The subject and a page of its comments, "hot" or "new" first. */
    void loadComments(String type, String subjectId, String sort, int page);

    /** A reply to the subject (toSubject) or to one of its comments (id), with an optional picture. */
    void sendReply(boolean toSubject, String type, String imagePath, String title, String content, String id);

    /**
     * isSubject chooses whether the subject or the comment is deleted; position is passed back
     * with the result.
     */
    void delete(boolean isSubject, CommunityBean subject, CommentBean comment, int position);

    void report(String type, String id);

    void destroy();
}
