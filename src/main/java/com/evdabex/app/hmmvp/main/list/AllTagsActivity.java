/*
 * Shows a paged two-column grid of tags from TagRepository. initView sets the title, hides the
 * search and download buttons, logs an entry event and builds the recycler and its adapter.
 * initData then loads data_page, which is 1 at that point, and each load-more increments the page
 * and appends the next batch. getData uses adapter, avRecycler and the progress wheel, all of
 * which are created in initView, so initView must run before initData.
 */
package com.evdabex.app.hmmvp.main.list;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.app.R;
import com.evdabex.app.adapter.main.TagsAdapter;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.FontUtil;

import java.util.ArrayList;

import tags.TagRepository;

import tools.EventLogger;

import data.ListCallback;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class AllTagsActivity extends HappyBaseActivity implements View.OnClickListener{
    private Typeface typeRegular;//字体
    //title
    private ImageView avBlack;
    private TextView allversionTitle;
    private LRecyclerView avRecycler;
    private ProgressWheel allversionProgressbar;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page to request next; set to 1 in initView and incremented by load-more.
     */
    private int data_page;
    private TagsAdapter adapter;


    private void getData(int pages) {
        TagRepository.loadTags(pages, new ListCallback() {
            @Override
            public void onSuccess(ArrayList modList) {
                // A non-null page is appended (second argument false) and its size is reported to
                // end the load-more state; a null page only hides the wheel.
                if (modList!=null){
                    adapter.addDataList(modList,false);
                    adapter.notifyDataSetChanged();
                    avRecycler.refreshComplete(modList.size());
                }
                allversionProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String msg) {
                // An error marks the list as having no more data, so load-more stops requesting
                // pages.
                avRecycler.setNoMore(true);
                allversionProgressbar.setVisibility(View.GONE);
            }
        });

    }

    private void googleGG(){
        View inflate = View.inflate(this, R.layout.view_google_gg, null);
        FrameLayout flBottomGgAllV = inflate.findViewById(R.id.fl_bottom_gg_all_v);
    }
    @Override
    protected void initData() {
        super.initData();
        googleGG();
        // Loads the first page, because initView has already set data_page to 1.
        getData(data_page);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_version);
        data_page = 1;
        typeRegular = FontUtil.getTypeface();
        avBlack = findViewById(R.id.ib_black);
        avBlack.setOnClickListener(this);
        allversionTitle = findViewById(R.id.tv_top_text);
        allversionTitle.setTypeface(typeRegular, Typeface.BOLD);
        allversionTitle.setSelected(true);
        allversionTitle.setText(R.string.hot_search_tags);

        // Logged once each time this screen's view is built.
        EventLogger.logEvent("hotsearch_enter_num");

        // This screen hides the search and download header buttons; onClick handles only the back
        // button.
        findViewById(R.id.appmain_search).setVisibility(View.GONE);
        findViewById(R.id.fl_download).setVisibility(View.GONE);


        avRecycler = findViewById(R.id.l_recycler);
        allversionProgressbar = findViewById(R.id.l_progressbar);

        //默认为垂直布局
        LinearLayoutManager mLayoutManager = new GridLayoutManager(this,2);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        avRecycler.setLayoutManager(mLayoutManager);

        //设置刷新和加载更多的样式
        avRecycler.setRefreshProgressStyle(22);
        avRecycler.setLoadingMoreProgressStyle(7);

        avRecycler.setHasFixedSize(true);
        //关闭下拉刷新
        avRecycler.setPullRefreshEnabled(false);

        adapter = new TagsAdapter(this,false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        avRecycler.setAdapter(mLRecyclerViewAdapter);

        avRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, as in the reviews list.
                data_page++;
                getData(data_page);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_black:
                finishHaveAnimation();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the same animated finish as the header back button, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
