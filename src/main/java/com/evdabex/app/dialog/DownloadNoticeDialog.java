/*
 * A fixed notice without redirect on MessageDialog's layout; its texts are set after
 * super.onCreate because the views exist only from then.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.evdabex.app.R;

/** Downloads are paused for now (the server's cooldown or its refusal): try again later. */
public class DownloadNoticeDialog extends MessageDialog {
    public DownloadNoticeDialog(Activity activity) {
        super(activity, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessage(activity.getString(R.string.download_notice_title), activity.getString(R.string.download_notice_text));
    }
}
