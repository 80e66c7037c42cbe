/*
 * An activity shown as a dialog that explains why installing apps must be allowed; OK opens the
 * system setting for unknown app sources and closes this screen.
 */
package com.evdabex.app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

/** Explains why installing apps must be allowed, and opens that setting. */
public class RequestInstallDialog extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.msg_title)).setText(R.string.request_install_title);
        ((TextView) findViewById(R.id.msg_text)).setText(R.string.request_install_text);
        findViewById(R.id.msg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" URI with this app's package name points the settings screen at
                // this app's own switch.
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())));
                finish();
            }
        });
    }
}
