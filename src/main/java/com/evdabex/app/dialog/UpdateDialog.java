/*
 * Shows a new version's notes in three fields; the caller wires the download button and must call
 * setContent after show, since onCreate sets the layout.
 */
package com.evdabex.app.dialog;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.evdabex.app.R;

/** The new version's notes; the caller drives its download button (bt_update_open). */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
    }

    /**
     * For example, titleTop "New", version "2.0" and titleTopTwo "Ready" put "New 2.0\nReady" in
     * the top field.
     */
    public void setContent(String version, String content, String titleTop, String titleTopTwo, String titleBottom) {
        ((TextView) findViewById(R.id.update_top)).setText(titleTop + " " + version + "\n" + titleTopTwo);
        ((TextView) findViewById(R.id.update_content)).setText(content);
        ((TextView) findViewById(R.id.update_bottom)).setText(titleBottom);
    }
}
