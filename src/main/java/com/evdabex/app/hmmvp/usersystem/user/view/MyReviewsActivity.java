/*
 * Shows the reviews of the logged-in user, or of the visitor when no one is logged in, as a
 * vertical list that loads more pages on demand, and handles the actions a user takes on each
 * review. initView picks the identity, wires the list and its load-more listener, then requests
 * page 1. geMyReviews fetches one page and hands it to the adapter. The listener field turns item
 * actions into ReviewApi calls for report, translate, vote and delete. rwviews_page, adapter,
 * l_recycler and l_progressbar are shared by the loading path and the delete callback.
 */
package com.evdabex.app.hmmvp.usersystem.user.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import api.ReviewApi;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.reviews.MyReviewsListMyAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppUtils;
import app.util.FontUtil;

import api.IntCallback;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import callback.ReviewListCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.ArrayList;

/**
 * 我的评论列表
 */

public class MyReviewsActivity extends HappyBaseActivity implements View.OnClickListener {
    private ImageView ivBlack;
    private TextView tvTitle;
    private Typeface typeface;
    private String UserName;
    private ProgressWheel l_progressbar;
    private LRecyclerView l_recycler;
    /**
     * Number of the last page requested; initView sets it to 1, and it goes up by one before each
     * load-more request.
     */
    private int rwviews_page;
    private MyReviewsListMyAdapter adapter;
    /**
     * Only a logged-in user sets a token, so visitors send the empty string; UserName and token go
     * with every page request.
     */
    private String token = "";

    @Override
    protected void initView() {
        setContentView(R.layout.review_activity);
        // With neither a logged-in user nor a visitor there is no name to query, so the screen
        // closes before any view is bound; the return keeps the rest of the setup from running.
        if (HMApplication.loginUser == null && HMApplication.visitor == null) {
            finishNoAnimation();
            return;
        } else if (HMApplication.loginUser != null) {
            UserName = HMApplication.loginUser.getUsername();
            token = HMApplication.loginUser.getToken();
        } else {
            UserName = HMApplication.visitor.getVisitorname();
        }
        typeface = FontUtil.getTypeface();

        ivBlack = findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(typeface);
        tvTitle.setText(getText(R.string.my_reviews_title));
        findViewById(R.id.tv_search).setVisibility(View.GONE);
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        l_recycler = findViewById(R.id.recycler_view);
        l_progressbar = findViewById(R.id.l_progressbar);
        rwviews_page = 1;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        l_recycler.setLayoutManager(layoutManager);
        //刷新
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);
        l_recycler.setHasFixedSize(true);
        // Pull-to-refresh is off, so after the first page the list only grows through load-more.
        l_recycler.setPullRefreshEnabled(false);

        adapter = new MyReviewsListMyAdapter(this);
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_recycler.setAdapter(recyclerViewAdapter);
        // The listener field is set up when the object is built, so it is already assigned when
        // initView passes it to the adapter.
        adapter.setTagListClickListener(listener);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request, so the first load-more asks for page
                // 2, the next for page 3.
                rwviews_page = rwviews_page + 1;
                geMyReviews(rwviews_page);
            }
        });
        geMyReviews(rwviews_page);
    }

    /**
     * Sends UserName, token and page to ReviewApi; addDataList receives page == 1 as its flag, so
     * the first page is treated apart from pages that come later.
     */
    private void geMyReviews(final int page) {
        ReviewApi.loadUserReviews(UserName, token, page, new ReviewListCallback() {
            @Override
            public void onSuccess(ArrayList list) {
                if (l_progressbar.getVisibility() == View.VISIBLE) {
                    l_progressbar.setVisibility(View.GONE);
                }
                adapter.addDataList(list, page == 1);
                adapter.notifyDataSetChanged();
                // The number of items received is passed back so the list can end its loading
                // state for this page.
                l_recycler.refreshComplete(list.size());
            }

            @Override
            public void onError(String error) {
                if (l_progressbar.getVisibility() == View.VISIBLE) {
                    l_progressbar.setVisibility(View.GONE);
                }
                // On failure the list is marked as having no more data, which ends the load-more
                // calls.
                l_recycler.setNoMore(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_black) {
            finishHaveAnimation();
        }
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Given to the adapter; each callback receives the review that was acted on, and most of them
     * pass its subject type and ID to ReviewApi.
     */
    private final MyReviewsListMyAdapter.ReviewItemListener listener = new MyReviewsListMyAdapter.ReviewItemListener() {
        @Override
        public void report(EvdaBex item) {
            ReviewApi.report(item.getSubjectType(), item.getSubjectID(), new IntCallback() {
                @Override
                public void onResult(int code) {
                    // Result codes map to toasts: 1 means the report was accepted, 2 means it was
                    // already reported, and any other value means it failed.
                    if (code == 1) {
                        Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                    } else if (code == 2) {
                        Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.alr_reported), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HMApplication.getContext(), getResources().getString(R.string.report_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void translate(EvdaBex item) {
            // A null item is ignored; otherwise the review text is turned into a translate URL and
            // opened in WebViewActivity.
            if (item != null) {
                Intent intent = new Intent(HMApplication.getContext(), WebViewActivity.class);
                intent.putExtra("viewlink", AppUtils.buildTranslateUrl(item.getContent()));
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        @Override
        public void like(boolean isAdd, EvdaBex item) {
            // isAdd chooses between an upvote and a downvote; the first argument is true in both
            // calls.
            if (isAdd) {
                ReviewApi.upvote(true, item.getSubjectType(), item.getSubjectID());
            } else {
                ReviewApi.downvote(true, item.getSubjectType(), item.getSubjectID());
            }
        }

        @Override
        public void delete(final EvdaBex item, final int position) {
            // The wheel stays visible until the delete callback hides it, whatever the result.
            l_progressbar.setVisibility(View.VISIBLE);
            ReviewApi.deleteReview(item.getSubjectType(), item.getSubjectID(), new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    l_progressbar.setVisibility(View.GONE);
                    if (isSuccess) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.review_remove_success), Toast.LENGTH_SHORT).show();
                        ArrayList temp = adapter.getAdapterData();
                        if (temp != null) {
                            if (adapter != null && l_recycler != null) {
                                // The item is removed by object from the adapter's own list, and
                                // position drives the animations. For example, with 5 items and a
                                // delete at 1, temp drops to 4 and rows 1 through 3 are rebound.
                                temp.remove(item);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, temp.size() - position);
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.review_remove_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    };
}
