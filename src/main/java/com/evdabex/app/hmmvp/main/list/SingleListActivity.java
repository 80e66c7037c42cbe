/*
 * A vertical list of games or apps that loads page by page, chosen by the "gameorapp" intent
 * extra. initView builds the views and the adapter, and initData then asks SingleListRequest for
 * the first page. Each load-more event raises data_page and fetches the next page, which the
 * adapter appends. Loading stops when a page comes back empty, when its last item reports no next
 * page, or when a request fails. The navigation bar and the download badge work as on the other
 * list screens, using the shared HMApplication.downloadCount.
 */
package com.evdabex.app.hmmvp.main.list;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.SingleListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import java.util.ArrayList;

import app.util.AppConfig;
import app.util.FontUtil;

import data.ListCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import request.SingleListRequest;

public class SingleListActivity extends HappyBaseActivity implements View.OnClickListener {

    private Typeface typeRegular;
    private ImageView avBlack;
    private TextView allversionTitle;
    private String recommendedWhat;
    private ProgressWheel allversionProgressbar;
    private LRecyclerView avRecycler;
    /**
     * This is the page number of the last request: set to 1 in initView, then raised before each
     * load-more fetch, so the requests go 1, 2, 3 and so on.
     */
    private int data_page;
    private SingleListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private boolean game;

    private TextView tv_download_count;

    @Override
    protected void initData() {
        super.initData();
        googleGG();
        // getData needs adapter, avRecycler and the progress bar, which initView creates, so
        // initView must already have run with the extra present.
        getData(data_page);
    }

    private void googleGG() {
        View view = View.inflate(SingleListActivity.this, R.layout.include_ads_layout, null);
        FrameLayout admobView = view.findViewById(R.id.adLayout);
    }

    /**
     * This fetches one page for recommendedWhat, and the callback appends the results.
     * adapter.addDataList is called with false, so earlier pages are kept.
     */
    private void getData(int page) {
        SingleListRequest.getList(AppConfig.getRequestParam(), recommendedWhat, page, new ListCallback() {
            @Override
            public void onSuccess(ArrayList mainContentArrayList) {
                // A null result changes nothing in the list, but the spinner is still hidden
                // below.
                if (mainContentArrayList != null) {
                    adapter.addDataList(mainContentArrayList, false);
                    adapter.notifyDataSetChanged();
                    // This tells the list how many items arrived, which ends the current load-more
                    // state so the next scroll to the bottom can fire again.
                    avRecycler.refreshComplete(mainContentArrayList.size());
                    // an empty page has no last item, so there is nothing more to load
                    if (mainContentArrayList.isEmpty()) {
                        avRecycler.setNoMore(true);
                    } else {
                        // Every item is cast to EvdaBex, and only the last item's flag is read.
                        // For example, a page of 20 items whose last item has hasnextpage 0 stops
                        // further loading.
                        EvdaBex hp = (EvdaBex) mainContentArrayList.get(mainContentArrayList.size() - 1);
                        if (hp.getHasnextpage() == 0) {
                            avRecycler.setNoMore(true);
                        }
                    }
                }
                allversionProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // A failed request ends paging for this screen, because setNoMore stops any
                // further load-more calls.
                avRecycler.setNoMore(true);
                allversionProgressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.allversion_activity);
        // Without the "gameorapp" extra, setup stops right after setContentView, so no views,
        // adapter or listeners are wired.
        if ((recommendedWhat = getIntent().getStringExtra("gameorapp")) == null) {
            return;
        }
        data_page = 1;
        typeRegular = FontUtil.getRegularTypeface();
        avBlack = findViewById(R.id.normalnav_black);
        avBlack.setOnClickListener(this);
        allversionTitle = findViewById(R.id.normalnav_title);
        allversionTitle.setTypeface(typeRegular, Typeface.BOLD);
        allversionTitle.setSelected(true);
        // Only the exact value "game" selects the game title and game = true; any other value,
        // such as "app", is treated as apps, and the flag is passed on to SingleListAdapter.
        if("game".equals(recommendedWhat)){
            allversionTitle.setText(getString(R.string.view_game));
            game = true;
        }else{
            allversionTitle.setText(getString(R.string.view_app));
            game = false;
        }
        ((ImageView) findViewById(R.id.ap_normal_nav_search)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.ap_noemal_nav_download)).setOnClickListener(this);
        tv_download_count = findViewById(R.id.ap_normal_nav_download_count);
        tv_download_count.setTypeface(typeRegular);
        avRecycler = findViewById(R.id.allversion_recycler);
        allversionProgressbar = findViewById(R.id.allversion_progress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        avRecycler.setLayoutManager(layoutManager);
        avRecycler.setRefreshProgressStyle(22);
        avRecycler.setLoadingMoreProgressStyle(7);
        avRecycler.setHasFixedSize(true);
        // Pull-to-refresh is turned off, so new data comes only from the first load and from
        // load-more at the bottom.
        avRecycler.setPullRefreshEnabled(false);
        adapter = new SingleListAdapter(this,game);
        // LRecyclerView needs its own wrapper adapter, while data changes are still made on the
        // inner SingleListAdapter in getData.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        avRecycler.setAdapter(mLRecyclerViewAdapter);
        avRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request and is never lowered on failure;
                // onError marks the list as finished instead.
                data_page++;
                getData(data_page);

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.normalnav_black) {
            finishHaveAnimation();

        } else if (id == R.id.ap_noemal_nav_download) {

            // As on the other list screens, opening downloads resets the shared badge count and
            // finishes this screen.
            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            startActivity(intent);
            startActivityAnimation();
            HMApplication.getInstance().downloadCount = 0;
            finish();
        } else if (id == R.id.ap_normal_nav_search) {
            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(intent);
            startActivityAnimation();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the screen closes through the same animated finish as the
        // back arrow.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//监听返回键
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive shared count is shown as text, for example 5 shows "5"; otherwise the badge
        // is hidden and the count is stored back as 0.
        if (tv_download_count != null) {
            int count = HMApplication.getInstance().downloadCount;

            if (count > 0) {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText("" + count);

            } else {
                tv_download_count.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            }
        }
    }
}
