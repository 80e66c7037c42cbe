/*
 * Lists the items for one tag, or a ranked list when the intent asks for it, in a single-column
 * list that loads further pages as the user scrolls. initView reads the intent, sets up the views
 * and sets data_page to 1; initData then fetches that page, and each load-more event raises
 * data_page and fetches the next one through getData. Every batch is appended to the adapter, and
 * paging stops on an empty batch, on a batch whose last item reports no next page, or on any
 * error. The title bar offers back, search and the download center, with a download count badge
 * refreshed on resume.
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

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.list.RankListAndTagsAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.FontUtil;

import java.util.ArrayList;

import data.ListCallback;
import data.RankListRepository;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class HotSearchTagsListActivity extends HappyBaseActivity implements View.OnClickListener {

    private ImageView avBlack;
    private TextView allversionTitle;
    private LRecyclerView avRecycler;
    private RankListAndTagsAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private ProgressWheel allversionProgressbar;
    /**
     * Page last requested; starts at 1 and is raised before each load-more request, and it is not
     * rolled back when a request fails.
     */
    private int data_page;
    private TextView tv_download_count;
    /**
     * Read from the "have_num" extra, false when absent; passed both to the adapter and to every
     * repository request.
     */
    private boolean isRanklist = false;
    /**
     * Tag from the "tag_id" extra; it is null if the intent lacks it, and it is passed as is to
     * RankListRepository.
     */
    private String tag_id;
    private Typeface typeRegular;

    @Override
    protected void initData() {
        super.initData();

        googleGG();

        // Requests the page set in initView, so initView must have run first for data_page to be
        // 1.
        getData(data_page);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hotsearch_tags_list);

        Intent intent = getIntent();
        isRanklist = intent.getBooleanExtra("have_num", false);
        String tag_name = intent.getStringExtra("tag_name");

        tag_id = intent.getStringExtra("tag_id");

        data_page = 1;

        typeRegular = FontUtil.getTypeface();

        avBlack = (ImageView) findViewById(R.id.list_black);
        avBlack.setOnClickListener(this);
        allversionTitle = (TextView) findViewById(R.id.list_title);
        allversionTitle.setTypeface(typeRegular, Typeface.BOLD);
        allversionTitle.setSelected(true);
        allversionTitle.setText(tag_name);

        ImageView iv_searchIcon = (ImageView) findViewById(R.id.appmain_search);
        iv_searchIcon.setOnClickListener(this);
        FrameLayout fl_download = (FrameLayout) findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_download_count.setTypeface(typeRegular);


        avRecycler = (LRecyclerView) findViewById(R.id.av_recycler);
        allversionProgressbar = (ProgressWheel) findViewById(R.id.allversion_progressbar);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        avRecycler.setLayoutManager(mLinearLayoutManager);
        avRecycler.setRefreshProgressStyle(22);
        avRecycler.setLoadingMoreProgressStyle(7);
        avRecycler.setHasFixedSize(true);
        // Pull-to-refresh is off, so the list only grows; this screen has no reload path.
        avRecycler.setPullRefreshEnabled(false);

        adapter = new RankListAndTagsAdapter(this, isRanklist, false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        avRecycler.setAdapter(mLRecyclerViewAdapter);

        avRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request: the first load-more asks for page 2, the
                // next for page 3.
                data_page++;

                getData(data_page);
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
                finish();
                break;
            case R.id.fl_download://跳转到下载中心
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                // Clearing the shared download count hides the badge on list screens until new
                // downloads raise the count again.
                HMApplication.getInstance().downloadCount = 0;
                finish();
                break;
        }
    }

    /**
     * Fetches one page for the current tag and mode and appends it; the progress wheel is hidden
     * on every outcome, including a null batch.
     */
    private void getData(int page) {
        RankListRepository.load(isRanklist, tag_id, page, new ListCallback() {
            @Override
            public void onSuccess(ArrayList record) {
                ArrayList<EvdaBex> datalist = record;
                // A null batch appends nothing and leaves load-more enabled.
                if (datalist != null) {
                    adapter.addDataList(datalist, false);
                    adapter.notifyDataSetChanged();

                    // Reports the batch size so the list can end its loading footer before the
                    // end-of-list check below.
                    avRecycler.refreshComplete(datalist.size());
                    // The last item of each batch carries the has-next-page flag. A value of 0, or
                    // an empty batch, ends load-more.
                    if (datalist.isEmpty() || datalist.get(datalist.size() - 1).getHasnextpage() == 0) {
                        avRecycler.setNoMore(true);
                    }
                }
                allversionProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // Any error ends load-more for the rest of this screen, since nothing here turns
                // it back on.
                avRecycler.setNoMore(true);
                allversionProgressbar.setVisibility(View.GONE);
            }

        });
    }

    private void googleGG() {
        FrameLayout fl_tops = (FrameLayout) View.inflate(this, R.layout.layout_top_welcome, null).findViewById(R.id.fl_tops);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge mirrors the shared download count: shown with the number when positive, hidden
        // and reset to 0 otherwise.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so finishHaveAnimation runs in place of the default finish; other
        // keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
