/*
 * Shows a paged list of reviews sorted either "hot" or "new", with load-more paging and per-review
 * actions for reporting, translating, voting and deleting. initView builds the header and then
 * calls initViewData, which sets the sort and the page and requests page 1. ORDER_TYPE and
 * comment_page are shared by the action listener, the load-more listener and getPlData: switching
 * the sort resets the page to 1 and reloads, and a response for a sort that is no longer current
 * is dropped. The header buttons open search or downloads, and onResume refreshes the download
 * badge from the application-wide counter.
 */
package com.evdabex.app.hmmvp.main.list;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.reviews.ReviewsListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppUtils;
import app.util.FontUtil;

import com.evdabex.app.hmmvp.allfunction.ResultCallback;
import api.IntCallback;
import api.ReviewApi;

import callback.ReviewListCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.ArrayList;

public class AllReviewsActivity extends HappyBaseActivity implements View.OnClickListener {

    private FrameLayout fl_download;
    private ImageView appmain_search;
    private TextView tv_download_count;
    private ImageView mBlack;
    private TextView mTitle;


    private LRecyclerView l_recycler;
    private ReviewsListAdapter adapter;
    /**
     * Page to request next, starting at 1; load-more increments it, and each sort switch resets it
     * to 1.
     */
    private int comment_page;
    /**
     * Either "hot" or "new"; it is set before the first request, so the equals calls in the
     * listener never see null.
     */
    private String ORDER_TYPE;
    private ProgressWheel l_progressbar;



    private final ReviewsListAdapter.ReviewActionListener actionListener = new ReviewsListAdapter.ReviewActionListener() {
        @Override
        public void onHotClick() {
            // Acts only when the sort actually changes; tapping the active sort does nothing.
            // getPlData hides the wheel again on both success and error.
            if (ORDER_TYPE.equals("new")) {
                l_progressbar.setVisibility(View.VISIBLE);
                ORDER_TYPE = "hot";
                comment_page = 1;
                getPlData(comment_page);
            }
        }

        @Override
        public void onReport(EvdaBex evdaBex) {
            ReviewApi.reportReview(evdaBex.getSubjectType(), evdaBex.getSubjectID(), new IntCallback() {
                @Override
                public void onResult(int result) {
                    // Result 1 shows look_over, 2 shows alr_reported, and any other value shows
                    // report_succ.
                    if (result==1){
                        Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.look_over), Toast.LENGTH_SHORT).show();
                    }else if (result==2){
                        Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.alr_reported), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.report_succ), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onTranslate(EvdaBex evdaBex) {
            if (evdaBex != null) {
                Intent toWeb = new Intent(HMApplication.getInstance(), WebViewActivity.class);
                // The review text goes through AppUtils.buildTranslateUrl and opens in
                // WebViewActivity with the istranslage flag set.
                toWeb.putExtra("viewlink", AppUtils.buildTranslateUrl(evdaBex.getContent()));
                toWeb.putExtra("istranslage", true);
                startActivity(toWeb);
            }
        }

        @Override
        public void onVote(boolean isLike, EvdaBex evdaBex) {
            if (isLike) {
                // No callback is passed, so the list is not updated from the outcome of the vote.
                ReviewApi.likeReview(true, evdaBex.getSubjectType(), evdaBex.getSubjectID());
            } else {
                ReviewApi.cancelLikeReview(true, evdaBex.getSubjectType(), evdaBex.getSubjectID());
            }
        }

        @Override
        public void onDelete(EvdaBex data, int position) {
            // The wheel is hidden in the callback whatever the result.
            l_progressbar.setVisibility(View.VISIBLE);
            ReviewApi.deleteReview(data.getSubjectType(), data.getSubjectID(), new ResultCallback() {
                @Override
                public void onResult(boolean isSucc) {
                    l_progressbar.setVisibility(View.GONE);
                    if (isSucc) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.remove_succ), Toast.LENGTH_SHORT).show();
                        ArrayList adapterData = adapter.getAdapterData();
                        if (adapterData==null || adapter==null || l_recycler==null){
                            return;
                        }
                        // Removes the item object and then rebinds every row from position to the
                        // end so their positions stay correct; for example, with 10 items and
                        // position 3, 9 remain and rows 3 to 8 (a count of 6) are refreshed.
                        adapterData.remove(data);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, adapterData.size() - position);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.remove_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

       @Override
       public void onNewClick() {
           // Mirror of onHotClick: it acts only when leaving the "hot" sort.
           if (ORDER_TYPE.equals("hot")) {
               l_progressbar.setVisibility(View.VISIBLE);
               ORDER_TYPE = "new";
               comment_page = 1;
               getPlData(comment_page);
           }
       }
   };


    @Override
    protected void initView() {
        Typeface typeface = FontUtil.getTypeface();
        setContentView(R.layout.activity_all_new_update);
        appmain_search = findViewById(R.id.appmain_search);
        fl_download = findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        appmain_search.setOnClickListener(this);
        tv_download_count = findViewById(R.id.tv_download_count);
        mBlack = findViewById(R.id.ib_black);
        mTitle = findViewById(R.id.tv_top_text);
        mTitle.setTypeface(typeface, Typeface.BOLD);
        mTitle.setText(getResources().getText(R.string.shiner_update));
        mTitle.setSelected(true);
        mBlack.setOnClickListener(this);
        initViewData();
    }


    private void initViewData() {
        // The first load uses the "hot" sort at page 1.
        ORDER_TYPE = "hot";
        comment_page = 1;
        l_progressbar = findViewById(R.id.l_progressbar);
        l_recycler = findViewById(R.id.l_recycler);
        //默认为垂直布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        l_recycler.setLayoutManager(mLayoutManager);

        //设置刷新和加载更多的样式
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);

        l_recycler.setHasFixedSize(true);
        //关闭下拉刷新
        l_recycler.setPullRefreshEnabled(false);

        adapter = new ReviewsListAdapter(this,true);
        // The LRecyclerView gets the wrapper, while data changes and notifications go through the
        // inner ReviewsListAdapter.
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_recycler.setAdapter(mLRecyclerViewAdapter);
        adapter.setTagListClickListener(actionListener);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; if it fails, setNoMore stops any
                // further load-more calls.
                comment_page++;
                getPlData(comment_page);
            }
        });

        getPlData(comment_page);

    }

    private void getPlData(int data_page) {
        // Gives the adapter the current sort before each request.
        adapter.getSort(ORDER_TYPE);
        // Captures the sort at request time, so the callback can compare it with ORDER_TYPE when
        // the response arrives.
        final String order = ORDER_TYPE;
        ReviewApi.loadReviews(ORDER_TYPE, data_page, "", new ReviewListCallback() {
            @Override
            public void onSuccess(ArrayList reviews) {
                // a page of a sort left meanwhile is dropped
                if (!order.equals(ORDER_TYPE)) {
                    return;
                }
                if (l_progressbar.getVisibility() == View.VISIBLE) {
                    l_progressbar.setVisibility(View.GONE);
                }
                // Page 1 passes true and later pages pass false; a sort switch always arrives here
                // as page 1.
                adapter.addDataList(reviews, data_page == 1);
                adapter.notifyDataSetChanged();
                // Reports how many items this page held, which ends the load-more state.
                l_recycler.refreshComplete(reviews.size());
            }

            @Override
            public void onError(String error) {
                if (l_progressbar.getVisibility() == View.VISIBLE) {
                    l_progressbar.setVisibility(View.GONE);
                }
                // Any error marks the list as having no more data, so scrolling no longer requests
                // pages.
                l_recycler.setNoMore(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appmain_search:
                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                startActivityAnimation();
                // Both navigation targets finish this activity after starting the next one.
                finish();
                break;
            case R.id.ib_black:
                finishHaveAnimation();
                break;
            case R.id.fl_download:
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                // Opening downloads clears the counter, so the badge stays hidden until it grows
                // again.
                HMApplication.getInstance().downloadCount = 0;
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the same animated finish as the header button, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (tv_download_count != null) {
            int i = HMApplication.getInstance().downloadCount;
            // A count of zero or below hides the badge and clamps the counter to 0; a count of 3
            // shows "3".
            if (i <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText(i + "");
            }
        }
    }

}
