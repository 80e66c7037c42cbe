/*
 * Shows a three-column grid of list entries for the list kind passed in the intent, with back,
 * search and download buttons in the title bar. initView builds the views and the span rule, then
 * initData calls loadData, which clears the adapter and asks FeatureListRepository for the top
 * entries; once they arrive, loadMoreData fetches paged entries, and the list's load-more listener
 * keeps calling it. page and isHotTitle are shared by these calls: page is the next page to
 * request, and isHotTitle records whether the section title row has been inserted. Errors show a
 * retry layout only when nothing is listed yet.
 */
package com.evdabex.app.hmmvp.main.list;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.FeatureListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

import data.ListCallback;
import data.PairListCallback;
import data.FeatureListRepository;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class FeatureListActivity extends HappyBaseActivity implements View.OnClickListener {

    private ImageView list_black;
    private ImageView appmain_search;
    private FrameLayout fl_download;
    private TextView tv_download_count;
    private TextView list_title;

    private ProgressBar mFragmentHomeProgressbar;
    private LRecyclerView mFragmentHomeRecycler;
    private LinearLayout mFragmentHomeErroLayout;
    private FeatureListAdapter homeAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * List kind read from the intent extra "whatlistActivity", 0 when absent; it picks the title
     * and is passed to the adapter and to every repository call.
     */
    private int whatActivity = 0;
    /**
     * Next page for loadMoreData to request; reset to 1 on every full reload and raised by one
     * after each non-empty batch.
     */
    private int page = 1;

    @Override
    protected void initData() {
            loadData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feature_list);

        whatActivity = getIntent().getIntExtra("whatlistActivity",0);

        Typeface type = FontUtil.getTypeface();

        list_black = (ImageView) findViewById(R.id.list_black);
        list_black.setOnClickListener(this);
        appmain_search = (ImageView)findViewById(R.id.appmain_search) ;
        appmain_search.setOnClickListener(this);
        fl_download = (FrameLayout) findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_download_count.setTypeface(type);

        list_title= (TextView) findViewById(R.id.list_title);
        list_title.setTypeface(type,Typeface.BOLD);
        // 10044 and 10045 pick their own titles; any other value, including the default 0, falls
        // back to the generic title.
        if(whatActivity==10044){
            list_title.setText(getResources().getString(R.string.gamef));
        }else if(whatActivity==10045) {
            list_title.setText(getResources().getString(R.string.gamet));
        }else{
            list_title.setText(getResources().getString(R.string.game));
        }
        list_title.setSelected(true);


        mFragmentHomeProgressbar = (ProgressBar) findViewById(R.id.fragment_home_progressbar);
        mFragmentHomeRecycler = (LRecyclerView) findViewById(R.id.fragment_home_recycler);
        mFragmentHomeErroLayout = (LinearLayout) findViewById(R.id.fragment_home_error_layout);
        TextView mTitle = findViewById(R.id.tv_errorTitle);
        Button mButton = findViewById(R.id.bt_tryAgain);
        mTitle.setTypeface(type);
        mButton.setTypeface(type);

        // The grid has 3 spans; the lookup below decides how many of them each item takes.
        LinearLayoutManager mLinearLayoutManager = new GridLayoutManager(FeatureListActivity.this,3);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFragmentHomeRecycler.setLayoutManager(mLinearLayoutManager);

        homeAdapter = new FeatureListAdapter(FeatureListActivity.this, this,whatActivity);
        mLRecyclerViewAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(homeAdapter);
        mLRecyclerViewAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                EvdaBex datas = homeAdapter.getAdapterData().get(position);
                // Type 1000 entries take one of the 3 spans, so three sit side by side; every
                // other type, such as the 10020 section title, fills the whole row. For types
                // [1000, 1000, 1000, 10020, 1000] the first three share a row, the title gets its
                // own row, and the last entry starts a new row.
                if (1000==datas.getType()) {
                    return 1;//一行显示3个
                }else{
                    return 3;//一行显示一个
                }
            }
        });

        mFragmentHomeRecycler.setRefreshProgressStyle(22);
        mFragmentHomeRecycler.setLoadingMoreProgressStyle(7);
        mFragmentHomeRecycler.setHasFixedSize(true);
        mFragmentHomeRecycler.setItemAnimator(new DefaultItemAnimator());
        mFragmentHomeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        mFragmentHomeRecycler.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off; reloads happen only through loadData at start or through the
        // retry button.
        mFragmentHomeRecycler.setPullRefreshEnabled(false);
        //单机try again
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry resets the paging state the same way loadData does, then reloads from
                // scratch.
                mFragmentHomeErroLayout.setVisibility(View.GONE);
                mFragmentHomeProgressbar.setVisibility(View.VISIBLE);
                page = 1;
                isHotTitle = false;
                mFragmentHomeRecycler.setNoMore(false);
                loadData();
            }
        });

        ShowTops();

    }

    private void ShowTops() {
        FrameLayout fl_tops = (FrameLayout) View.inflate(this, R.layout.layout_top_welcome, null).findViewById(R.id.fl_tops);
    }

    /**
     * Set once the section title row has been prepended to a page batch, so the title appears only
     * once per load; cleared on every reload.
     */
    private boolean isHotTitle = false;

    /**
     * Full reload: resets paging, clears the adapter and re-enables load-more, then requests the
     * top entries; the paged entries are requested only after that request succeeds.
     */
    private void loadData() {
        page = 1;
        isHotTitle = false;
        mFragmentHomeRecycler.setNoMore(false);
        if (homeAdapter != null) {
            homeAdapter.clearAll();
        }
        FeatureListRepository.load(this, getApplicationContext(), whatActivity, new PairListCallback() {
            @Override
            public void onError(String error) {
                ArrayList<EvdaBex> datalist = homeAdapter.getAdapterData();
                // The error layout is shown only if the list is empty; with entries already on
                // screen, the failure changes nothing visible.
                if (datalist == null || datalist.size() <= 0) {
                    mFragmentHomeProgressbar.setVisibility(View.GONE);
                    mFragmentHomeErroLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(List record, List topData) {
                // A null record list leaves the progress bar up and never starts paging.
                if (record != null) {
                    //置顶
                    homeAdapter.addDataListTop((ArrayList<EvdaBex>) record, false);
                    mFragmentHomeProgressbar.setVisibility(View.GONE);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    mFragmentHomeRecycler.refreshComplete(record.size());

                    // Paging state is reset again right before the first page request, so
                    // loadMoreData starts at page 1 and inserts the title row afresh.
                    page = 1;
                    isHotTitle = false;
                    mFragmentHomeRecycler.setNoMore(false);
                    loadMoreData();
                }
            }
        });
    }

    /**
     * Requests page `page` for this list kind and appends it; called once after the top entries
     * load and again by the list's load-more listener.
     */
    private void loadMoreData() {
        FeatureListRepository.loadMore(whatActivity, page, new ListCallback() {
            @Override
            public void onSuccess(ArrayList record) {
                ArrayList<EvdaBex> mReadTime = record;
                if (mReadTime != null) {
                    if (mReadTime.size() > 0) {
                        //最热多一个标题条目
                        if (!isHotTitle) {
                            EvdaBex datas =new EvdaBex();
                            datas.setType(10020);
                            datas.setTypetitle(FeatureListRepository.getTitle(FeatureListActivity.this,whatActivity));
                            mReadTime.add(0, datas);
                            isHotTitle = true;
                        }
                        homeAdapter.addDataList(mReadTime, false);
                        // The page advances only on a non-empty batch, so an empty reply leaves it
                        // unchanged.
                        page++;
                    }
                    mFragmentHomeProgressbar.setVisibility(View.GONE);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Reports this batch's item count so the list can end its loading footer; runs
                    // after the adapter notify.
                    mFragmentHomeRecycler.refreshComplete(mReadTime.size());

                    // An empty batch marks the end; for example, page 3 returning no items stops
                    // further load-more calls.
                    if (mReadTime.size() <= 0) {
                        mFragmentHomeRecycler.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Any paging error stops load-more until a reload re-enables it.
                mFragmentHomeRecycler.setNoMore(true);
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.list_black:
                finishHaveAnimation();
                break;
            case R.id.appmain_search://跳转到搜索页
                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                startActivityAnimation();
                // The list closes itself after opening search, so going back from search does not
                // return here.
                finish();
                break;
            case R.id.fl_download://跳转到下载中心
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                // Opening the download center clears the shared download count, so the badge hides
                // in onResume when a list screen shows again.
                HMApplication.getInstance().downloadCount = 0;
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge shows the shared download count when it is above zero; a zero or negative
        // count hides the badge and is stored back as 0.
        if (tv_download_count != null) {
            int downloadCount = HMApplication.getInstance().downloadCount;
            if (downloadCount <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText("" + downloadCount);
            }
        }
    }
}
