/*
 * Binds comment rows from the list inherited from HappyBaseRecyleAdapter: the first entry is the
 * comment itself and later entries are its replies. Every tap is forwarded to the one
 * CommentActionListener set through setButtonClickLintener, and each click handler calls it
 * directly, so it must be set before any row is tapped. A like tap updates the bean's flag and
 * count in place and redraws only the tapped view before telling the listener. addDataToSecond
 * keeps the comment first by inserting new replies below it.
 */
package com.evdabex.app.adapter.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.community.CommentBean;

import userapi.UserInfoApi;
import util.ImageLoader;

/**
 * A comment (row 0) and its replies, each with like, reply, report and, for the user's own,
 * delete.
 */
public class SubjectCommentAdapter extends HappyBaseRecyleAdapter<CommentBean> {
    /**
     * Row callbacks: onDeleteClick receives the bean's index in the list, and onLikeChanged
     * receives the liked state after the tap.
     */
    public interface CommentActionListener {
        void onReportClick(CommentBean bean);

        void onDeleteClick(CommentBean bean, int position);

        void onReplyClick(CommentBean bean);

        void onCommentClick();

        void onLikeChanged(boolean like, CommentBean bean);
    }

    private final Context context;
    private CommentActionListener listener;

    public SubjectCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setButtonClickLintener(CommentActionListener listener) {
        this.listener = listener;
    }

    /** Puts a new reply right under the comment. */
    public void addDataToSecond(CommentBean bean, boolean notify) {
        // Math.min keeps the index valid: on an empty list the reply goes to index 0, otherwise to
        // index 1 just below the comment, which pushes older replies down by one.
        list.add(Math.min(1, list.size()), bean);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_comment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CommentBean bean = list.get(position);
        // The name line reads "sender ▸ recipient" when the reply has a recipient name, and just
        // the sender's name when that name is empty.
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.comment_who)).setText(bean.getToNickName().isEmpty() ? bean.getNickName()
                : bean.getNickName() + " ▸ " + bean.getToNickName());
        ((TextView) v.findViewById(R.id.comment_text)).setText(bean.getComment());
        ((TextView) v.findViewById(R.id.comment_date)).setText(bean.getDate());
        ImageView image = v.findViewById(R.id.comment_image);
        // An empty image address hides the view, so a recycled row does not keep space for a
        // picture it no longer has.
        image.setVisibility(bean.getImage().isEmpty() ? View.GONE : View.VISIBLE);
        ImageLoader.load(context, bean.getImage(), image);
        final TextView like = v.findViewById(R.id.comment_like);
        like.setText(bean.getGoodCount());
        like.setSelected(bean.isZanEd());
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap flips the liked flag and moves the count by one: "12" and not liked
                // becomes "13" and liked, and a second tap returns it to "12". The view is updated
                // directly rather than through a notify call.
                boolean add = !bean.isZanEd();
                bean.setZanEd(add);
                bean.setGoodCount("" + (Integer.parseInt(bean.getGoodCount()) + (add ? 1 : -1)));
                like.setText(bean.getGoodCount());
                like.setSelected(add);
                listener.onLikeChanged(add, bean);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so row 0 (the comment itself) is still told
                // apart from replies after inserts have shifted the rows.
                if (holder.getAdapterPosition() == 0) {
                    listener.onCommentClick();
                } else {
                    listener.onReplyClick(bean);
                }
            }
        });
        v.findViewById(R.id.comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReportClick(bean);
            }
        });
        View delete = v.findViewById(R.id.comment_delete);
        // Delete appears only when the bean's user name equals the current user's name.
        delete.setVisibility(bean.getUserName().equals(UserInfoApi.currentUser()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed on is the bean's index in the list, looked up at tap time,
                // not the adapter row.
                listener.onDeleteClick(bean, list.indexOf(bean));
            }
        });
    }
}
