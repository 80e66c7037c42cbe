/*
 * Binds one app's or mod's reviews to an LRecyclerView. The constructor finds the list and spinner
 * under root, sets the adapter and the load-more hook, and requests page 1. load sends the current
 * order, type and package to ReviewApi, and the page field moves only once that page arrives. One
 * shared listener handles the rows: it switches the order (reloading from page 1) and carries out
 * report, delete, translate and vote.
 */
package com.evdabex.app.hmmvp.pdt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.app.R;
import com.evdabex.app.adapter.reviews.ReviewsListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

import api.IntCallback;
import api.ReviewApi;
import app.util.AppUtils;
import callback.ReviewListCallback;

/**
 * The reviews of one app or mod (type 0 app, 1 mod) in a list: hot or new first, paged, with the
 * rows' actions. The all-reviews screen and the app page's reviews tab show it.
 */
public class ReviewListController {
    private final Activity activity;
    private final EvdaBex app;
    private final ReviewsListAdapter adapter;
    private final LRecyclerView recycler;
    private final View progress;
    /**
     * The sort key sent both to the adapter and to the server. It is "hot" until the user taps
     * new.
     */
    private String order = "hot";
    /**
     * The last page actually shown, not the last one requested.
     */
    private int page = 1;

    public ReviewListController(Activity activity, View root, EvdaBex app) {
        this.activity = activity;
        this.app = app;
        // root must already hold both ids. The activity passes its decor view, and the reviews tab
        // passes its inflated layout.
        progress = root.findViewById(R.id.l_progressbar);
        recycler = root.findViewById(R.id.l_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // Pull-to-refresh is off, so only load-more and the hot/new switch reload.
        recycler.setPullRefreshEnabled(false);
        adapter = new ReviewsListAdapter(activity, false);
        adapter.setTagListClickListener(actions);
        recycler.setAdapter(new LRecyclerViewAdapter(adapter));
        recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for page + 1 without changing page. For example, once page 2 has arrived
                // the next scroll asks for 3, and page becomes 3 only when that reply succeeds.
                load(page + 1);
            }
        });
        load(1);
    }

    private void load(final int page) {
        // The adapter learns the order before the request, so it follows the latest choice even if
        // the load then fails.
        adapter.getSort(order);
        // getType() is sent as a string, so type 1 goes out as "1".
        ReviewApi.loadReviews("" + app.getType(), true, order, page, app.getPackagename(), new ReviewListCallback() {
            @Override
            public void onSuccess(ArrayList list) {
                progress.setVisibility(View.GONE);
                // The field is set from the page captured in the closure, so out-of-order replies
                // leave the last one to arrive.
                ReviewListController.this.page = page;
                // The flag is true only for page 1, which both the first load and a hot/new switch
                // request.
                adapter.addDataList(list, page == 1);
                recycler.refreshComplete(list.size());
                // An empty page marks the end. A non-empty page leaves load-more on, so one more
                // request is made after the last page.
                recycler.setNoMore(list.isEmpty());
            }

            @Override
            public void onError(String error) {
                progress.setVisibility(View.GONE);
                // Any error stops load-more until a hot/new tap successfully reloads page 1.
                recycler.setNoMore(true);
            }
        });
    }

    private final ReviewsListAdapter.ReviewActionListener actions = new ReviewsListAdapter.ReviewActionListener() {
        @Override
        public void onHotClick() {
            // Reloads from page 1 even when hot is already the current order.
            order = "hot";
            load(1);
        }

        @Override
        public void onNewClick() {
            order = "new";
            load(1);
        }

        @Override
        public void onReport(EvdaBex review) {
            ReviewApi.report(review.getSubjectType(), review.getSubjectID(), new IntCallback() {
                @Override
                public void onResult(int code) {
                    // Code 1 means reported, 2 means already reported, and anything else means
                    // failed.
                    Toast.makeText(activity, code == 1 ? R.string.report_success : code == 2 ? R.string.alr_reported : R.string.report_fail,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onDelete(final EvdaBex review, final int position) {
            ReviewApi.delete(review.getSubjectType(), review.getSubjectID(), new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // position is the one captured at the tap, and it must still be this
                        // review's row when the reply arrives for the removal animation to match.
                        adapter.getAdapterData().remove(review);
                        adapter.notifyItemRemoved(position);
                    }
                    // The toast appears on both outcomes; a failed delete leaves the row in place.
                    Toast.makeText(activity, success ? R.string.review_remove_success : R.string.review_remove_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onTranslate(EvdaBex review) {
            // Opens WebViewActivity on a URL built from the review text, with istranslage set so
            // the title shows translate.
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("viewlink", AppUtils.buildTranslateUrl(review.getContent()))
                    .putExtra("istranslage", true));
        }

        @Override
        public void onVote(boolean up, EvdaBex review) {
            // Votes are sent without a callback, so nothing in the list changes from here.
            if (up) {
                ReviewApi.upvote(true, review.getSubjectType(), review.getSubjectID());
            } else {
                ReviewApi.downvote(true, review.getSubjectType(), review.getSubjectID());
            }
        }
    };
}
