/*
 * Binds the user's reviews into Holder rows and forwards every action to the ReviewItemListener
 * set with setTagListClickListener. The static show, toggleLike and Holder are shared with
 * ReviewsListAdapter, which uses the same row layout, so any change to them changes both lists. A
 * like tap toggles the item in place through toggleLike, redraws the row with notifyItemChanged,
 * then reports the new state.
 */
package com.evdabex.app.adapter.reviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.EvdaBex;

import util.ImageLoader;

/**
 * The user's reviews, each with its app, stars, text and date, and like, translate, report and
 * delete actions.
 */
public class MyReviewsListMyAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    public interface ReviewItemListener {
        void report(EvdaBex item);

        void translate(EvdaBex item);

        void like(boolean isAdd, EvdaBex item);

        void delete(EvdaBex item, int position);
    }

    private final Context context;
    /**
     * Every click handler calls this directly, so it must be set before any row is tapped.
     */
    private ReviewItemListener listener;

    public MyReviewsListMyAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setTagListClickListener(ReviewItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_my_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final Holder holder = (Holder) viewHolder;
        final EvdaBex item = list.get(position);
        // The title is the app name here; ReviewsListAdapter passes the author's nickname instead
        // when it hides the app.
        ImageLoader.loadImage(context, item.getIcon(), holder.icon);
        show(holder, item, item.getAppname());
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyItemChanged rebinds the row from the updated item, so the new count and
                // selected state come from show rather than being set here.
                boolean add = toggleLike(item);
                notifyItemChanged(holder.getAdapterPosition());
                listener.like(add, item);
            }
        });
        holder.translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.translate(item);
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.report(item);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position read at tap time equals the list index here, since this
                // adapter has no header row.
                listener.delete(item, holder.getAdapterPosition());
            }
        });
    }

    /** The review's title line, stars, text, date and likes. */
    static void show(Holder holder, EvdaBex item, String title) {
        holder.app.setText(title);
        holder.rating.setText(item.getRating() + " ★");
        holder.content.setText(item.getContent());
        holder.date.setText(item.getDate());
        holder.like.setText(item.getGoodCount());
        holder.like.setSelected(item.isZanEd());
    }

    /** Flips the user's like on the item and its count; true when it is now liked. */
    static boolean toggleLike(EvdaBex item) {
        boolean add = !item.isZanEd();
        item.setZanEd(add);
        // "7" and not liked becomes "8" and liked, returning true; a second call brings it back to
        // "7" and returns false.
        item.setGoodCount("" + (Integer.parseInt(item.getGoodCount()) + (add ? 1 : -1)));
        return add;
    }

    /**
     * Finds the row's views once per inflated row. ReviewsListAdapter casts its review holders to
     * this type, so item_my_review must keep every id looked up here.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView app, rating, content, date, like, translate, report, delete;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.review_icon);
            app = view.findViewById(R.id.review_app);
            rating = view.findViewById(R.id.review_rating);
            content = view.findViewById(R.id.review_content);
            date = view.findViewById(R.id.review_date);
            like = view.findViewById(R.id.review_like);
            translate = view.findViewById(R.id.review_translate);
            report = view.findViewById(R.id.review_report);
            delete = view.findViewById(R.id.review_delete);
        }
    }
}
