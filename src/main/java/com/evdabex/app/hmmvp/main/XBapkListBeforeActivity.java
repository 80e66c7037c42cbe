/*
 * Gates the bundle-installer list on storage access. On API 30 and up, the grant button opens the
 * system all-files-access settings page for this package, and nothing reports back directly;
 * onResume checks again when the user returns and opens the list if access was granted. Below 30,
 * a runtime storage request calls openList from its granted callback. openList finishes this
 * screen, so going back from the list skips it.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.evdabex.app.R;

import app.util.PermissionUtil;

/**
 * Shown before the bundle installer list while storage access is missing: it asks for it (all
 * files access on Android 11 and later) and opens the list once it is granted.
 */
public class XBapkListBeforeActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_xbapklist_before);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        findViewById(R.id.bt_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 30 is Android 11, where all-files access is a settings toggle rather than a
                // runtime prompt.
                if (Build.VERSION.SDK_INT >= 30) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName())));
                } else {
                    PermissionUtil.requestStoragePermission(XBapkListBeforeActivity.this, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openList();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so a user who already has access goes straight to the
        // list.
        if (PermissionUtil.hasManageStoragePermission(this)) {
            openList();
        }
    }

    private void openList() {
        startActivity(new Intent(this, XBapkListActivity.class));
        // Finishing here keeps this screen out of the back stack once the list is open.
        finish();
    }
}
