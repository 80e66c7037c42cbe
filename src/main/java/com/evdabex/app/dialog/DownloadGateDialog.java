/*
 * Turns the gate into a yes/no question: both gate buttons and any cancel end in exactly one
 * callback call, true only for the download button.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.view.View;

import com.evdabex.app.R;

/** Asks whether to start the download now; the answer goes to the callback. */
public class DownloadGateDialog extends GateDialog {
    public interface DownloadGateCallback {
        void onResult(boolean ok);
    }

    private final DownloadGateCallback callback;

    public DownloadGateDialog(Activity activity, DownloadGateCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public void showDialog() {
        // show() comes first because the gate's onCreate, which sets the layout and its default
        // texts, runs on the first show; the texts set next replace those defaults.
        show();
        ((android.widget.TextView) findViewById(R.id.msg_title)).setText(R.string.download_gate_title);
        ((android.widget.TextView) findViewById(R.id.msg_text)).setText(R.string.download_gate_text);
        setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so a button press is reported only
                // once.
                dismiss();
                callback.onResult(v.getId() == R.id.bt_prompt_download);
            }
        });
        // Back or a tap outside is a no as well, so the page's button is freed
        setOnCancelListener(d -> callback.onResult(false));
    }
}
