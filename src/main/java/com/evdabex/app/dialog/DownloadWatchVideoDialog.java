/*
 * An activity styled as the message dialog: a fixed title, the text from extra "pname", and an OK
 * button that asks the ad manager to show a reward ad with this screen as host. It closes only
 * when the ad fails or is dismissed; the reward, load, completion and click events do nothing
 * here.
 */
package com.evdabex.app.dialog;

import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.secmtp.sdk.core.api.AdError;

import ads.AdManager;

/** While the app (extra "pname") downloads, offers the loaded video ad. */
public class DownloadWatchVideoDialog extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.msg_title)).setText(R.string.watch_video_title);
        ((TextView) findViewById(R.id.msg_text)).setText(getIntent().getStringExtra("pname"));
        // Until OK is tapped nothing is requested, and back is the only other way out.
        findViewById(R.id.msg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance().showRewardAd(DownloadWatchVideoDialog.this, new AdManager.AdListener() {
                    @Override
                    public void onAdFailed(AdError error) {
                        finish();
                    }

                    @Override
                    public void onAdDismissed() {
                        finish();
                    }

                    // A reward earned here grants nothing; the screen waits for the dismissal to
                    // close.
                    @Override
                    public void onRewarded() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdCompleted(boolean success) {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }
        });
    }
}
