/*
 * Shows the house ad cached by PureAdManager and closes at once if there is none. The button reads
 * open or install depending on whether the ad's package is on the device, then launches that
 * package or opens the ad's URL; close just finishes.
 */
package com.evdabex.app.gg.pure;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppUtils;
import util.ImageLoader;

/**
 * Shows the house ad; its button opens the app when it is installed, else the page where it is
 * installed from.
 */
public class PureAdDialog extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.dialog_pure_ad);
        // Only reads the cache; PureAdManager.load must have completed earlier for an ad to
        // appear.
        final PureAd ad = PureAdManager.getAd();
        if (ad == null) {
            // The return keeps the setup below from touching a null ad.
            finish();
            return;
        }
        ImageLoader.load(this, ad.getIcon(), (ImageView) findViewById(R.id.pure_icon));
        ((TextView) findViewById(R.id.pure_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.pure_desc)).setText(ad.getDescription());
        // Checked once while the screen is built, so installing or removing the app while it is
        // open changes neither the label nor the click.
        final boolean installed = AppUtils.isAppInstalled(ad.getPackageName());
        TextView action = findViewById(R.id.pure_action);
        action.setText(installed ? R.string.open : R.string.install);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (installed) {
                    AppUtils.launchAppByPackage(ad.getPackageName());
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
                }
                finish();
            }
        });
        findViewById(R.id.pure_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
