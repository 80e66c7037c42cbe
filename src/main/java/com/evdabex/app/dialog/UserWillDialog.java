/*
 * Presents one app record with its icon, name and info; the button opens the app through the app
 * list's open routine and closes the dialog.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.list.AppListAdapter;
import com.evdabex.app.bean.EvdaBex;

import util.ImageLoader;

/** The app the server picked for a new user today; its button opens the app's page. */
public class UserWillDialog extends Dialog {
    private final Activity activity;
    private final EvdaBex app;

    public UserWillDialog(Activity activity, EvdaBex app) {
        super(activity);
        this.activity = activity;
        this.app = app;
    }

    public void showDialog() {
        show();
        // The layout is set here, right after show, not in onCreate, so the views and the button
        // exist only when the dialog is shown through showDialog; a plain show() leaves an empty
        // dialog.
        setContentView(R.layout.dialog_user_will);
        ImageLoader.loadIcon(activity, app.getIcon(), (ImageView) findViewById(R.id.app_icon));
        ((TextView) findViewById(R.id.app_name)).setText(app.getAppname());
        ((TextView) findViewById(R.id.app_info)).setText(app.getMod_info());
        findViewById(R.id.msg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppListAdapter.open(activity, app);
                dismiss();
            }
        });
    }
}
