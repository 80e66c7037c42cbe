/*
 * Extends the comment adapter with a sort row at adapter position 0, so each comment row sits one
 * position below its list index and onBindViewHolder passes position - 1 to the parent.
 * setsubjectPdtListener wraps the page's SubjectPdtListener in a CommentActionListener and
 * installs it in the parent, translating callbacks on the way: delete positions become adapter
 * positions and the like flag is inverted. The sort row and the long-press handler both call the
 * stored listener, so it must be set before binding. getSort only stores the order, which the sort
 * row shows the next time it is bound.
 */
package com.evdabex.app.adapter.community;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.reviews.ReviewsListAdapter;
import com.evdabex.app.bean.community.CommentBean;

/**
 * A subject's comments under a hot / new sort row: the comment rows, where a long press
 * translates a comment.
 */
public class SubjectPDTAdapter extends SubjectCommentAdapter {
    public interface SubjectPdtListener {
        void onHotClick();

        void onNewClick();

        void onLikeChanged(boolean likedBefore, CommentBean bean);

        void onTranslate(CommentBean bean);

        void onDelete(CommentBean bean, int position);

        void onReport(CommentBean bean);

        void onReplyClick(CommentBean bean);
    }

    private SubjectPdtListener listener;
    /**
     * Starts as "hot"; bindSortRow selects the hot side only for exactly "hot", so any other value
     * selects new.
     */
    private String sort = "hot";

    public SubjectPDTAdapter(Activity activity) {
        super(activity);
    }

    public void setsubjectPdtListener(final SubjectPdtListener listener) {
        this.listener = listener;
        setButtonClickLintener(new CommentActionListener() {
            @Override
            public void onReportClick(CommentBean bean) {
                listener.onReport(bean);
            }

            @Override
            public void onDeleteClick(CommentBean bean, int position) {
                // the row's position here is one more: the sort row comes first
                listener.onDelete(bean, position + 1);
            }

            @Override
            public void onReplyClick(CommentBean bean) {
                listener.onReplyClick(bean);
            }

            // Comment rows here sit at adapter position 1 or later, so the parent's position-0
            // check routes their taps to onReplyClick instead.
            @Override
            public void onCommentClick() {
            }

            @Override
            public void onLikeChanged(boolean like, CommentBean bean) {
                // the page's listener takes whether the comment was liked before the tap
                listener.onLikeChanged(!like, bean);
            }
        });
    }

    /** Sets the order the sort row shows. */
    public void getSort(String sort) {
        this.sort = sort;
    }

    public void addDataToTop(CommentBean bean, boolean notify) {
        // Index 0 places the new comment right after the sort row, at adapter position 1.
        list.add(0, bean);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The extra count is the sort row, so an empty list still shows it.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the sort row, so its holder is never reused for a comment row, and a
        // comment holder is never reused for the sort row.
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_review_sort, parent, false)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ReviewsListAdapter.bindSortRow(holder.itemView, sort, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHotClick();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNewClick();
                }
            });
            return;
        }
        // The parent indexes its list directly, so it receives the list index: adapter position 3
        // binds list entry 2.
        super.onBindViewHolder(holder, position - 1);
        final CommentBean bean = list.get(position - 1);
        // Set after super, so the long press adds translation on top of the tap handlers the
        // parent already wired.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onTranslate(bean);
                return true;
            }
        });
    }
}
