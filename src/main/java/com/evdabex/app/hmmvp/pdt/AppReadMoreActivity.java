/*
 * Shows an app's name as the title and its full description as the body, read from the EvdaBex
 * parcel "readmoreapp" inside the "bundle" extra.
 */
package com.evdabex.app.hmmvp.pdt;

import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

/** The whole description of the app in the "bundle" extra's "readmoreapp". */
public class AppReadMoreActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_read_more);
        // Callers must supply both the bundle and the parcel; if either is missing, a
        // NullPointerException follows here or on the next line.
        EvdaBex app = getIntent().getBundleExtra("bundle").getParcelable("readmoreapp");
        ((TextView) findViewById(R.id.tv_top_text)).setText(app.getAppname());
        ((TextView) findViewById(R.id.read_more_text)).setText(app.getDetail_des());
        findViewById(R.id.ib_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
    }
}
