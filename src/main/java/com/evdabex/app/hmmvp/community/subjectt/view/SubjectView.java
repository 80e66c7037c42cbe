/*
 * Callbacks for a subject page: the subject header, its comment rows, and the outcomes of delete,
 * reply and report requests.
 */
package com.evdabex.app.hmmvp.community.subjectt.view;

import com.evdabex.app.bean.community.CommentBean;
import com.evdabex.app.bean.community.CommunityBean;

import java.util.List;

/** The subject page, as its presenter reports to it. */
public interface SubjectView {
    void progressShow(boolean isShow);

    void getHeardData(CommunityBean subject);

    void getData(List<CommentBean> list);

    /**
     * isSubject separates deleting the subject itself from deleting the comment at position.
     */
    void deleteResult(boolean isSubject, boolean isSuccess, CommentBean comment, int position);

    void replyResult(boolean isSuccess, CommentBean reply);

    /** 1 reported, 2 log in first, other failed. */
    void reportResult(int code);
}
