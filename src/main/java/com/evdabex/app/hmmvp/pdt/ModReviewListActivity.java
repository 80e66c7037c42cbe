/*
 * Full-screen review list for the EvdaBex parcel in "modpdtpackagename". It sets the item's name
 * as the title, hides the search and download buttons of the shared header layout, and hands the
 * window's decor view to ReviewListController, which finds the list and spinner there and starts
 * loading.
 */
package com.evdabex.app.hmmvp.pdt;

import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

/** All reviews of the app or mod in the extra "modpdtpackagename" (its type: 0 app, 1 mod). */
public class ModReviewListActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_new_update);
        // A missing extra leaves app null and fails on the next line, so callers must always pass
        // it.
        EvdaBex app = getIntent().getParcelableExtra("modpdtpackagename");
        ((TextView) findViewById(R.id.tv_top_text)).setText(app.getAppname());
        findViewById(R.id.appmain_search).setVisibility(View.GONE);
        findViewById(R.id.fl_download).setVisibility(View.GONE);
        findViewById(R.id.ib_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        // The instance is not stored; the listeners it registers on the list and adapter keep it
        // reachable.
        new ReviewListController(this, getWindow().getDecorView(), app);
    }
}
