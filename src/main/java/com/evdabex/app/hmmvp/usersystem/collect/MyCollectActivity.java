/*
 * Lists the favourites. initView builds the header and an empty list, and each onResume posts
 * "/api/collect/list" with the device id, user and token, replacing the rows with the reply's
 * "list". The spinner is hidden on any reply, and the empty-state view appears only after a
 * non-null reply that leaves no rows.
 */
package com.evdabex.app.hmmvp.usersystem.collect;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.MyCollectListdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import org.json.JSONObject;

import app.util.AppUtils;
import http.HttpClient;
import userapi.UserInfoApi;

/** The favourites ("/api/collect/list"); an app updated since it was seen is marked. */
public class MyCollectActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_collect);
        ((TextView) findViewById(R.id.tv_top_text)).setText(R.string.my_favourites);
        // The shared header's search and download buttons are hidden on this screen.
        findViewById(R.id.appmain_search).setVisibility(View.GONE);
        findViewById(R.id.fl_download).setVisibility(View.GONE);
        findViewById(R.id.ib_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        // The adapter is attached before any data arrives, so the list stays empty until the first
        // reply.
        RecyclerView list = findViewById(R.id.collect_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCollectListdapter(this);
        list.setAdapter(adapter);
    }

    /**
     * Set in initView and used by every reply that onResume triggers.
     */
    private MyCollectListdapter adapter;

    /** Read again on each return, so a favourite removed on its page leaves the list. */
    @Override
    protected void onResume() {
        super.onResume();
        HttpClient.api("/api/collect/list", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // The spinner is hidden on every reply and later resumes never show it again, so
                // reloads after the first one run without it.
                findViewById(R.id.collect_progress).setVisibility(View.GONE);
                // A null reply keeps the previous rows and the empty-state view unchanged.
                if (reply != null) {
                    adapter.addDataList(EvdaBex.list(reply.optJSONArray("list")), true);
                    // Read after addDataList, so it counts the rows just set from this reply.
                    findViewById(R.id.collect_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, "device", AppUtils.getDeviceId(), "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken());
    }
}
