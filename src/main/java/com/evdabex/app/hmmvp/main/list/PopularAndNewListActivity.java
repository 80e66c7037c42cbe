/*
 * A screen with two tabs whose pages depend on the Category passed in the "what_caretory" intent
 * extra. A category of type "allcategoryname" gets tabs for games and apps backed by
 * ALLCatsListFragment; any other type gets popular and new tabs backed by PopularNewListFragment
 * for that category. The navigation bar offers back, search and downloads. The download badge
 * reads the app-wide HMApplication.downloadCount in onResume, and opening the download screen
 * resets that count to zero.
 */
package com.evdabex.app.hmmvp.main.list;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.Category;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.FontUtil;

public class PopularAndNewListActivity extends HappyBaseActivity implements View.OnClickListener {


    private ImageView mBlack;
    private TextView mTitle;
    private ImageView appmain_search;


    private TextView tv_download_count;
    private FrameLayout fl_download;

    @Override
    protected void initView() {
        Typeface type = FontUtil.getRegularTypeface();
        setContentView(R.layout.activity_popular_and_new_list);
        // The extra is required: getType() is called on it below without a null check, and it is
        // also captured by the page adapter.
        Category category = getIntent().getParcelableExtra("what_caretory");
        appmain_search = findViewById(R.id.ap_normal_nav_search);
        fl_download = findViewById(R.id.ap_noemal_nav_download);
        fl_download.setOnClickListener(this);
        appmain_search.setOnClickListener(this);
        tv_download_count = findViewById(R.id.ap_normal_nav_download_count);
        mBlack = findViewById(R.id.normalnav_black);
        mTitle = findViewById(R.id.normalnav_title);
        mTitle.setTypeface(type, Typeface.BOLD);
        // 根据tab里的对应关系自动选择下面的页面
        TabLayout tabs = findViewById(R.id.popular_new_tabs);
        // 获取viewPager,翻页视图
        ViewPager2 viewPager2=findViewById(R.id.popular_new_pager);

        // The array is final so that the anonymous adapter and the tab lambda can capture it; both
        // branches fill it with two titles, so the pager always has 2 pages.
        final String[] titles;
        // Both branches set the same title, marquee selection, back listener and page limit; only
        // the tab titles differ.
        if ("allcategoryname".equals(category.getType())) {
            mTitle.setText(category.getTitle());
            mTitle.setSelected(true);
            mBlack.setOnClickListener(this);
            //设置缓存界面的个数
            viewPager2.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
            titles = new String[]{getString(R.string.activity_populargame), getString(R.string.activity_newgame)};
        } else {
            mTitle.setText(category.getTitle());
            mTitle.setSelected(true);
            mBlack.setOnClickListener(this);
            viewPager2.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
            titles = new String[]{getString(R.string.activity_populargameapp), getString(R.string.activity_newgameapp)};
        }
        viewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                // The category type is checked again for each page, so the fragments always match
                // the titles chosen above.
                if ("allcategoryname".equals(category.getType())) {
                    if(position == 0){
                        return ALLCatsListFragment.newInstance(ALLCatsListFragment.CategoryType.GAME);
                    }else{
                        return ALLCatsListFragment.newInstance(ALLCatsListFragment.CategoryType.APP);
                    }
                } else {
                    // Position 0 gets the POPULAR sort and every other position gets NEW, each
                    // with the same category passed through.
                    if(position == 0){
                        return PopularNewListFragment.newInstance(PopularNewListFragment.SortType.POPULAR,category);
                    }else{
                        return PopularNewListFragment.newInstance(PopularNewListFragment.SortType.NEW,category);
                    }
                }

            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // attach() must follow setAdapter, because the mediator reads the pager's adapter to build
        // one tab per page.
        new TabLayoutMediator(tabs, viewPager2, (tab, position) -> tab.setText(titles[position]))
                .attach();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.normalnav_black) {
            finishHaveAnimation();

        } else if (id == R.id.ap_noemal_nav_download) {

            // Opening downloads clears the shared badge count, since the user is now viewing them.
            // It then finishes this screen, so pressing back from downloads does not return here.
            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            startActivity(intent);
            startActivityAnimation();
            HMApplication.getInstance().downloadCount = 0;
            finish();
        } else if (id == R.id.ap_normal_nav_search) {
            // Search opens SearchResultActivity and finishes this screen in the same way, with no
            // extras.
            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            startActivity(intent);
            startActivityAnimation();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish, so the screen always leaves through
        // finishHaveAnimation.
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
        // The badge shows the shared count only when it is positive; a count of 3, for example,
        // shows "3". A count of zero or below hides the badge and writes 0 back, so a negative
        // value never lasts.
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
