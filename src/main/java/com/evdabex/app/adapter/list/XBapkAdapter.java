/*
 * Lists XBapkInfo entries and gives each row one action button whose label and behavior both
 * follow isInstalled. An installed entry is launched by package name through AppUtils. Any other
 * entry is repacked into an EvdaBex and sent to HomeActivity. A tap changes nothing in the list,
 * so the button keeps its label until the list is rebound.
 */
package com.evdabex.app.adapter.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.bean.XBapkInfo;
import com.evdabex.app.hmmvp.main.HomeActivity;

import app.util.AppUtils;

/**
 * Bundle files on the device. An installed app opens; otherwise the bundle goes to the home
 * screen's installer ("xapk_installer": the file under the package name, its unzip folder under
 * the download path).
 */
public class XBapkAdapter extends HappyBaseRecyleAdapter<XBapkInfo> {
    private final Activity activity;

    public XBapkAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_xbapk, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final XBapkInfo info = list.get(position);
        // The info line joins version, size and file type with two spaces, as in "1.2  40 MB
        // xapk".
        View row = holder.itemView;
        if (info.getBitmap() != null) {
            ((ImageView) row.findViewById(R.id.xbapk_icon)).setImageBitmap(info.getBitmap());
        }
        ((TextView) row.findViewById(R.id.xbapk_name)).setText(info.getAppNamae());
        ((TextView) row.findViewById(R.id.xbapk_info)).setText(info.getVersionName() + "  " + info.getAppSize() + "  " + info.getFileType());
        Button action = row.findViewById(R.id.xbapk_action);
        action.setText(info.isInstalled() ? R.string.open : R.string.install);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInstalled is read again at tap time from the same object that set the label.
                if (info.isInstalled()) {
                    AppUtils.launchAppByPackage(info.getPackageName());
                    return;
                }
                // A fresh EvdaBex is built on each tap and wrapped in a Bundle under "bundle", the
                // same extra key that AppListAdapter.open uses.
                EvdaBex bundleFile = new EvdaBex();
                bundleFile.setAppname(info.getAppNamae());
                bundleFile.setPackagename(info.getFilePath());
                bundleFile.setDownload_path(info.getUnzipDirectory());
                Bundle bundle = new Bundle();
                bundle.putParcelable("xapk_installer", bundleFile);
                activity.startActivity(new Intent(activity, HomeActivity.class).putExtra("bundle", bundle));
            }
        });
    }
}
