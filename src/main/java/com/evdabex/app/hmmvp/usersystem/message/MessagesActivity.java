/*
 * Builds the notifications screen: a back button that closes with the base activity's animation, a
 * title, hidden search and download icons, and a ViewPager2 of two MessageReplyFragment pages. A
 * TabLayoutMediator labels the tabs from the same titles array that sets the page count, so tabs
 * and pages stay in step.
 */
package com.evdabex.app.hmmvp.usersystem.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The user's notifications in two tabs: comments on their posts, and replies to them.
 */
public class MessagesActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.hm_myreply_activity);
        findViewById(R.id.normalnav_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        ((TextView) findViewById(R.id.normalnav_title)).setText(R.string.messages_title);
        findViewById(R.id.ap_normal_nav_search).setVisibility(View.GONE);
        findViewById(R.id.ap_noemal_nav_download).setVisibility(View.GONE);
        // The order must match createFragment: index 0 is the comments page and index 1 the
        // replies page.
        final String[] titles = {getString(R.string.activity_comments), getString(R.string.activity_replies)};
        ViewPager2 pager = findViewById(R.id.vp);
        // FragmentStateAdapter creates fragments on demand and may recreate them, so each page is
        // built by newInstance from its position alone.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return MessageReplyFragment.newInstance(position == 0 ? MessageReplyFragment.MessageType.COMMENT : MessageReplyFragment.MessageType.REPLY);
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // attach() has to come after setAdapter, because the mediator reads the pager's adapter to
        // create the tabs.
        new TabLayoutMediator((TabLayout) findViewById(R.id.tl), pager, (tab, position) -> tab.setText(titles[position])).attach();
    }
}
