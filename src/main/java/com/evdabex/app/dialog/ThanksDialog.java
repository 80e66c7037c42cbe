/*
 * A non-cancellable dialog whose close and share buttons both go to the caller's listener; nothing
 * here dismisses it, so the listener must.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.evdabex.app.R;

/**
 * "Thanks for your review": close, or share the app; both buttons go to the caller's listener.
 */
public class ThanksDialog extends Dialog {
    private final View.OnClickListener listener;

    public ThanksDialog(Activity activity, View.OnClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_thanks);
        // Back and outside taps do nothing, which leaves the two buttons as the only way out.
        setCancelable(false);
        findViewById(R.id.thanks_close).setOnClickListener(listener);
        findViewById(R.id.thanks_share).setOnClickListener(listener);
    }
}
