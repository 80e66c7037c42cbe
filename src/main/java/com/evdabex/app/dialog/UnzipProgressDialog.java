/*
 * A progress dialog for unpacking a bundle: the caller shows it, may lock cancelling while work
 * runs, feeds it percents and closes it. Its cancel button only dismisses, so a dismiss listener
 * is how a caller hears of a cancel.
 */
package com.evdabex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdabex.app.R;

/**
 * Shows a bundle being unpacked: its name, a bar and the percent.
 */
public class UnzipProgressDialog extends Dialog {
    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public UnzipProgressDialog(Context context, String appName) {
        super(context);
        // Setting the layout in the constructor lets updateProgress and setCancelEnabled work even
        // before showDialog.
        setContentView(R.layout.dialog_unzip_progress);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.unzip_title)).setText(appName);
        findViewById(R.id.unzip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        show();
    }

    public void setDismissListener(final DismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(dialog);
            }
        });
    }

    public void setCancelEnabled(boolean enabled) {
        // Turning it off blocks back as well as the button; outside taps stay blocked from the
        // constructor either way.
        setCancelable(enabled);
        findViewById(R.id.unzip_cancel).setEnabled(enabled);
    }

    public void updateProgress(int percent) {
        ((ProgressBar) findViewById(R.id.unzip_progress)).setProgress(percent);
        ((TextView) findViewById(R.id.unzip_percent)).setText(percent + "%");
    }

    /**
     * Guarded, so closing after the user has already dismissed it does nothing.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
