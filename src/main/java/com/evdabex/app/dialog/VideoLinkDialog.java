/*
 * A two-button input dialog: cancel closes it, and OK trims the text and, when anything is left,
 * closes the dialog and passes the link to the callback.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evdabex.app.R;

/**
 * Asks for a video link; OK hands a non-empty link to the callback.
 */
public class VideoLinkDialog extends Dialog {
    public interface LinkCallback {
        void onLinkEntered(String link);
    }

    private final LinkCallback callback;

    public VideoLinkDialog(Activity activity, LinkCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_link);
        // Looked up once and captured by the OK listener, which reads its text at click time.
        final EditText link = findViewById(R.id.et_video_link);
        findViewById(R.id.bt_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.bt_video_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = link.getText().toString().trim();
                // Blank input keeps the dialog open with no message; " x " is passed on as "x".
                // Dismissal comes first, so the callback runs with the dialog already closing.
                if (!text.isEmpty()) {
                    dismiss();
                    callback.onLinkEntered(text);
                }
            }
        });
    }
}
