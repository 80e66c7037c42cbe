/*
 * A one-button notice: OK runs the onOk hook and then dismisses. The base hook opens the site's
 * base URL only when built with redirect true; subclasses override onOk to go elsewhere and set
 * the texts through setMessage.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;

import app.util.AppConfig;

/** A notice from the server; with redirect on, its button also opens the site. */
public class MessageDialog extends Dialog {
    /**
     * Kept apart from the dialog's own context so subclass hooks can start activities from the
     * owning activity.
     */
    protected final Activity activity;
    private final boolean redirect;

    public MessageDialog(Activity activity, boolean redirect) {
        super(activity);
        this.activity = activity;
        this.redirect = redirect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        findViewById(R.id.msg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
                dismiss();
            }
        });
    }

    protected void onOk() {
        if (redirect) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getBaseUrl())));
        }
    }

    /**
     * Works only once onCreate has set the layout, which is why subclasses call it in their own
     * onCreate after super.
     */
    public void setMessage(String title, String message) {
        ((TextView) findViewById(R.id.msg_title)).setText(title);
        ((TextView) findViewById(R.id.msg_text)).setText(message);
    }
}
