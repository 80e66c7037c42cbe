/*
 * A message dialog showing a scan result, with the level above the description under the given
 * title; OK opens the report URL in whatever app handles it, rather than the site.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** The file's virus-scan result (level, title, description); the button opens the full report. */
public class VirusTotalDialog extends MessageDialog {
    private final String url, level, title, description;

    public VirusTotalDialog(Activity activity, String url, String level, String title, String description) {
        super(activity, false);
        this.url = url;
        this.level = level;
        this.title = title;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessage(title, level + "\n" + description);
    }

    @Override
    protected void onOk() {
        // MessageDialog dismisses the dialog right after this returns.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
