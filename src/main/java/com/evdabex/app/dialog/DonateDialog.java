/*
 * An activity shown as a dialog whose one button opens the base URL plus "/donate" in whatever app
 * handles web links, then closes.
 */
package com.evdabex.app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppConfig;

/** Asks for support; the button opens the site's donate page. */
public class DonateDialog extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.dialog_donate);
        findViewById(R.id.msg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getBaseUrl() + "/donate")));
                // Finishing right after the launch means returning from the browser does not land
                // back on this prompt.
                finish();
            }
        });
    }
}
