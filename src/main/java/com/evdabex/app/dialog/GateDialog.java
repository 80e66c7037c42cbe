/*
 * A confirm dialog with a preset title and text whose two buttons have no behaviour of their own;
 * a caller sets one listener for both and tells them apart by view id.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;

/** The first step of a download: a notice with OK (bt_prompt_download) and cancel (bt_prompt_cancel) for the caller. */
public class GateDialog extends Dialog {
    public GateDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.msg_title)).setText(R.string.gate_title);
        ((TextView) findViewById(R.id.msg_text)).setText(R.string.gate_text);
    }

    /**
     * Needs the layout from onCreate, so call it after the first show; before that findViewById
     * returns null and this call throws.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.bt_prompt_download).setOnClickListener(listener);
        findViewById(R.id.bt_prompt_cancel).setOnClickListener(listener);
    }
}
