/*
 * Shows reviews below a sort row held at adapter position 0, so review rows map to list index
 * position - 1. It reuses MyReviewsListMyAdapter's layout, Holder, show and toggleLike, adding a
 * per-row choice between the app and the author and a delete button shown only on the user's own
 * reviews. bindSortRow is static so SubjectPDTAdapter draws its sort row the same way. All taps go
 * to one ReviewActionListener, and getSort only records the order for the next bind of the sort
 * row.
 */
package com.evdabex.app.adapter.reviews;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.EvdaBex;

import userapi.UserInfoApi;
import util.ImageLoader;

/**
 * Reviews under a hot / new sort row. Each shows its app (in the list of all reviews) or its
 * author, stars, text and date, with like, translate and report, and delete on the user's own.
 */
public class ReviewsListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    public interface ReviewActionListener {
        void onHotClick();

        void onNewClick();

        void onReport(EvdaBex item);

        void onDelete(EvdaBex item, int position);

        void onTranslate(EvdaBex item);

        void onVote(boolean up, EvdaBex item);
    }

    private final Activity activity;
    private final boolean showApp;
    private ReviewActionListener listener;
    /**
     * Any value other than exactly "hot" selects the new side.
     */
    private String sort = "hot";

    public ReviewsListAdapter(Activity activity, boolean showApp) {
        super(activity);
        this.activity = activity;
        this.showApp = showApp;
    }

    public void setTagListClickListener(ReviewActionListener listener) {
        this.listener = listener;
    }

    /** The hot / new row: the current order selected, each side's tap handed on. */
    public static void bindSortRow(View row, String sort, View.OnClickListener hot, View.OnClickListener latest) {
        // Exactly one side is selected: "hot" selects hot, and any other string, including null,
        // selects new.
        row.findViewById(R.id.sort_hot).setSelected("hot".equals(sort));
        row.findViewById(R.id.sort_new).setSelected(!"hot".equals(sort));
        row.findViewById(R.id.sort_hot).setOnClickListener(hot);
        row.findViewById(R.id.sort_new).setOnClickListener(latest);
    }

    /** Sets the order the sort row shows. */
    public void getSort(String sort) {
        this.sort = sort;
    }

    @Override
    public int getItemCount() {
        // The extra count is the sort row, so an empty list still shows it.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_review_sort, parent, false)) {
            };
        }
        // Review rows use MyReviewsListMyAdapter's holder, which the bind below relies on when it
        // casts.
        return new MyReviewsListMyAdapter.Holder(inflater.inflate(R.layout.item_my_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            bindSortRow(viewHolder.itemView, sort, new View.OnClickListener() {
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
        final MyReviewsListMyAdapter.Holder holder = (MyReviewsListMyAdapter.Holder) viewHolder;
        final EvdaBex item = list.get(position - 1);
        if (showApp) {
            // The icon is loaded only when the app is shown; otherwise it is hidden and no load is
            // made.
            ImageLoader.loadImage(activity, item.getIcon(), holder.icon);
        }
        holder.icon.setVisibility(showApp ? View.VISIBLE : View.GONE);
        // With showApp true the title is the app name; with it false the title is the reviewer's
        // nickname.
        MyReviewsListMyAdapter.show(holder, item, showApp ? item.getAppname() : item.getNickName());
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean up = MyReviewsListMyAdapter.toggleLike(item);
                notifyItemChanged(holder.getAdapterPosition());
                listener.onVote(up, item);
            }
        });
        holder.translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTranslate(item);
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReport(item);
            }
        });
        // The null check comes first, so a review without a user name hides delete instead of
        // calling equals on null.
        holder.delete.setVisibility(item.getUserName() != null && item.getUserName().equals(UserInfoApi.currentUser()) ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter position, which is one more than the review's list index
                // because of the sort row: the review at index 0 is reported as 1.
                listener.onDelete(item, holder.getAdapterPosition());
            }
        });
    }
}
