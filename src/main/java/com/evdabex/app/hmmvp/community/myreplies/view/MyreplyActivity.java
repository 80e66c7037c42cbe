/*
 * A screen with two tabs that lists the user's own posts: the first page shows comments and the
 * second shows replies. Each page is a MyReplyFragment built for one ReplyType. initView sets the
 * layout first, and then init222View wires the navigation bar and the pager. The on-screen back
 * arrow and the hardware back key both close the screen through finishHaveAnimation.
 */
package com.evdabex.app.hmmvp.community.myreplies.view;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.FontUtil;

public class MyreplyActivity extends HappyBaseActivity implements View.OnClickListener {
    private ImageView ivBlack;
    private TextView tvTitle;

    /**
     * Every findViewById here looks inside hm_myreply_activity, so this must run only after
     * setContentView in initView; called earlier, the lookups would return null and the listener
     * setup would throw.
     */
    private void init222View() {
        Typeface type = FontUtil.getRegularTypeface();
        ivBlack = (ImageView) findViewById(R.id.normalnav_black);
        ivBlack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.normalnav_title);
        tvTitle.setTypeface(type);
        tvTitle.setText(getResources().getString(R.string.myreplies_text));
        // The shared navigation bar carries search and download buttons, and this screen hides
        // both, so only the back arrow and title remain.
        findViewById(R.id.ap_normal_nav_search).setVisibility(View.GONE);
        findViewById(R.id.ap_noemal_nav_download).setVisibility(View.GONE);
        // 根据tab里的对应关系自动选择下面的页面
        TabLayout tabs = findViewById(R.id.tl);
        // 获取viewPager,翻页视图
        ViewPager2 viewPager2=findViewById(R.id.vp);
        //设置缓存界面的个数
        viewPager2.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        // This array sets both the page count through getItemCount and the tab labels through the
        // mediator, so its length and createFragment must agree; a third title would get another
        // REPLY page, because every position except 0 falls to the else branch.
        final String[] titles=new String[]{getString(R.string.activity_comments),getString(R.string.activity_replies)};
        viewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                if(position==0){
                    return MyReplyFragment.newInstance(MyReplyFragment.ReplyType.COMMENT);

                }else{

                    return MyReplyFragment.newInstance(MyReplyFragment.ReplyType.REPLY);
                }

            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // attach() links tab selection and page swipes both ways, and it needs the adapter set
        // first, which is why it comes after setAdapter.
        new TabLayoutMediator(tabs, viewPager2, (tab, position) -> tab.setText(titles[position]))
                .attach();


    }


    @Override
    protected void initView() {
        setContentView(R.layout.hm_myreply_activity);
        init222View();

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.normalnav_black) {
            finishHaveAnimation();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default finish is skipped and the screen
        // closes with the same animation as the back arrow.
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
    }


}
