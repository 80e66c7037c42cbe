/*
 * Callbacks through which the page for one comment and its replies learns of loaded rows, the
 * progress indicator, and the results of replying, deleting and reporting.
 */
package com.evdabex.app.hmmvp.community.subjectt.view;

import com.evdabex.app.bean.community.CommentBean;

import java.util.List;

public interface SubjectCommentView {
    /** A page of rows: on page 1 the comment itself comes first, then its replies. */
    void getData(List<CommentBean> data);

    void progressShow(boolean show);

    void replyResult(boolean ok, CommentBean reply);

    /** position 0 is the comment itself: the page closes. */
    void deleteResult(boolean ok, CommentBean bean, int position);

    /** 1 reported, 2 log in first, other failed. */
    void reportResult(int result);
}
