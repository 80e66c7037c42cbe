/*
 * Lists download records from the database, filtered by the current tab, and overlays two maps
 * keyed by each record's onlyone: live state texts that replace a row's status line, and live
 * percents. Engine and manager callbacks fill those maps and redraw, while refresh reloads the
 * records. Row buttons pause, resume, install or open a review depending on status; install checks
 * the file first and unpacks .xapk and .apks bundles into a folder before the installer gets them.
 * Both listeners are added in initView and removed in onDestroy.
 */
package com.evdabex.app.hmmvp.allfunction.downloads;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.dialog.UnzipProgressDialog;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.pdt.SendReviewActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import app.util.ExecutorHolder;
import archive.PathEncoder;
import db.DownloadDao;
import download.DownloadChecker;
import download.DownloadManager;
import installer.ApkInstallChecker;
import installer.TaskResultCallback;
import listener.DownloadStatusListener;
import listeners.FixTaskListener;
import model.HeadResult;
import queue.DownloadEngine;
import task.DownloadTask;
import tools.InstallHelper;
import util.ImageLoader;

/**
 * The download manager: the records in three tabs (downloading, completed, installed) with live
 * progress; pause and resume, install (bundles are unpacked first), review and delete. A failing
 * download is handed to the auto-fix, whose progress shows on its row. Extras "comlpeted" and
 * "install_ed" open the second and third tab.
 */
public class DownloadActivity extends HappyBaseActivity implements DownloadStatusListener, FixTaskListener {
    /**
     * Indices match the order the tabs are added, so a tab's position is its value here.
     */
    private static final int DOWNLOADING = 0, COMPLETED = 1, INSTALLED = 2;
    /**
     * Set from the extras, by the tab listener, and by install when a missing file is queued
     * again; refresh and the row buttons read it.
     */
    private int tab;
    private Rows adapter;
    /** Live state text of each record, by onlyone. */
    private final Map<String, String> states = new HashMap<>();
    /**
     * Latest percent per onlyone from onProgress; when present, it wins over the ratio stored in
     * the record.
     */
    private final Map<String, Integer> percents = new HashMap<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_download);
        findViewById(R.id.iv_black).setOnClickListener(v -> finishHaveAnimation());
        // "comlpeted" is checked first, so with both extras true the completed tab opens; with
        // neither, the downloading tab opens.
        tab = getIntent().getBooleanExtra("comlpeted", false) ? COMPLETED : getIntent().getBooleanExtra("install_ed", false) ? INSTALLED : DOWNLOADING;
        TabLayout tabs = findViewById(R.id.download_tabs);
        for (int title : new int[]{R.string.downloads_downloading, R.string.downloads_completed, R.string.downloads_installed}) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        // Selected before the listener is added, so this does not call refresh while adapter is
        // still null; the refresh at the end of setup draws the first list.
        tabs.getTabAt(tab).select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                tab = t.getPosition();
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });
        RecyclerView list = findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Rows();
        list.setAdapter(adapter);
        DownloadEngine.getInstance().addListener(this);
        DownloadManager.getInstance().addObserver(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadEngine.getInstance().removeListener(this);
        DownloadManager.getInstance().removeObserver(this);
    }

    /**
     * Reads every record on each call: downloading keeps records that are not done, completed
     * keeps done ones, and installed keeps done ones whose package is on the device, so an
     * installed app shows in both completed and installed.
     */
    private void refresh() {
        ArrayList<DownloadInfo> rows = new ArrayList<>();
        for (DownloadInfo info : DownloadDao.getInstance().findAll()) {
            boolean done = info.getStatus() == DownloadInfo.STATUS_DONE;
            if (tab == DOWNLOADING ? !done : tab == COMPLETED ? done : done && AppUtils.isAppInstalled(info.getPackage_name())) {
                rows.add(info);
            }
        }
        adapter.addDataList(rows, true);
        findViewById(R.id.download_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The text replaces the row's computed status until onCompleted, onError or onSuccess removes
     * its key.
     */
    private void show(String onlyone, String state) {
        states.put(onlyone, state);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops each piece's task and then the main task, looking each up by URL and path; if reading
     * the pieces fails, the error is printed and the main task is still stopped.
     */
    private void pause(DownloadInfo info) {
        DownloadEngine engine = DownloadEngine.getInstance();
        try {
            for (ChildBf piece : info.getChildBf(DownloadDao.getInstance().getDb())) {
                engine.stopTask(engine.getTaskId(piece.getBf_ChildUrl(), piece.getBf_ChildPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        engine.stopTask(engine.getTaskId(info.getDownload_url(), info.getFile_path()));
    }

    /**
     * Tasks are stopped before any file goes, then the piece files, the main file and the database
     * row are removed. The broadcast differs by status: a done record sends "downloadokdel" with
     * "p_name", any other sends "downloadingdel" with "url_id", and both carry the package name.
     */
    private void delete(DownloadInfo info) {
        pause(info);
        try {
            for (ChildBf piece : info.getChildBf(DownloadDao.getInstance().getDb())) {
                new File(piece.getBf_ChildPath()).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new File(info.getFile_path()).delete();
        DownloadDao.getInstance().delete(info);
        // Read from the in-memory record, which keeps its status after the database row is
        // deleted.
        boolean done = info.getStatus() == DownloadInfo.STATUS_DONE;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(done ? "downloadokdel" : "downloadingdel")
                .putExtra(done ? "p_name" : "url_id", info.getPackage_name()));
        refresh();
    }

    private void install(final DownloadInfo info) {
        // A check result of -1 shows the missing-file toast, resumes the download and switches the
        // list to the downloading rows.
        if (ApkInstallChecker.check(this, info) == -1) {
            Toast.makeText(this, R.string.file_missing_redownload, Toast.LENGTH_LONG).show();
            DownloadEngine.getInstance().resumeTask(info);
            tab = DOWNLOADING;
            refresh();
            return;
        }
        final String path = info.getFile_path();
        if (!path.endsWith(".xapk") && !path.endsWith(".apks")) {
            AppUtils.installApkNow(this, path);
            return;
        }
        // Both suffixes are five characters long, so "/d/game.xapk" unpacks into "/d/game".
        final String folder = path.substring(0, path.length() - 5);
        // The check runs on the shared executor, and its result picks the path: "no_size" shows a
        // no-space toast, "ok" installs from the folder as it is, and any other result unpacks the
        // bundle first.
        new ApkInstallChecker.InstallTask(folder, 100000, new TaskResultCallback() {
            @Override
            public void onResult(String result) {
                if ("no_size".equals(result)) {
                    Toast.makeText(DownloadActivity.this, R.string.gotoinstall_errormessage_no_space, Toast.LENGTH_SHORT).show();
                } else if ("ok".equals(result)) {
                    InstallHelper.install("downloads", info.getTitle(), info.getIcon(), folder);
                } else {
                    unzip(info, path, folder);
                }
            }
        }).executeOnExecutor(ExecutorHolder.getInstance().executor);
    }

    /**
     * Unpacks with a handler on the main looper, so every message touches the dialog on the UI
     * thread: 0 locks cancelling and shows 0%, 1 shows the "PERCENT" value, 2 closes the dialog
     * and installs, and any other code closes it and toasts the "ERROR" text.
     */
    private void unzip(final DownloadInfo info, String path, final String folder) {
        final UnzipProgressDialog dialog = new UnzipProgressDialog(this, info.getTitle());
        dialog.showDialog();
        new File(folder).mkdirs();
        // Emptied so files from an earlier unpack do not mix with this one.
        InstallHelper.clearDirectory(folder);
        PathEncoder.unzip(new File(path), folder, null, "UTF-8", new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    dialog.setCancelEnabled(false);
                    dialog.updateProgress(0);
                } else if (msg.what == 1) {
                    dialog.updateProgress(msg.getData().getInt("PERCENT"));
                } else {
                    dialog.close();
                    if (msg.what == 2) {
                        InstallHelper.install("downloads", info.getTitle(), info.getIcon(), folder);
                    } else {
                        Toast.makeText(DownloadActivity.this, msg.getData().getString("ERROR"), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        }), false);
    }

    @Override
    public void onStatusChanged(String speed, Byte status, DownloadTask task) {
        DownloadInfo info = (DownloadInfo) task.getTag(0);
        // When handleRestart returns true, the row shows the auto-fix text at 0%; otherwise
        // progress events store the speed, so "120" shows as "120 KB/s".
        if (DownloadChecker.handleRestart(info, status, speed, task.getUrl())) {
            show(info.getOnlyone(), getString(R.string.fixModText) + "0%");
        } else if (status == DownloadEngine.PROGRESS) {
            // Stored without a redraw; it appears at the next one, such as the one onProgress
            // triggers.
            states.put(info.getOnlyone(), speed + " KB/s");
        }
    }

    @Override
    public void onProgress(int downloadedBytes, int progress, DownloadInfo info) {
        percents.put(info.getOnlyone(), progress);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompleted(DownloadInfo info) {
        // With the state gone, the row falls back to its status line, and refresh moves the record
        // to the completed tab.
        states.remove(info.getOnlyone());
        refresh();
    }

    @Override
    public void onError(DownloadTask task) {
        String onlyone = ((DownloadInfo) task.getTag(0)).getOnlyone();
        // The state text stays only while the manager is busy with this record's package;
        // otherwise it is cleared.
        if (!DownloadManager.getInstance().busy || !DownloadManager.getInstance().urlId.equals(((DownloadInfo) task.getTag(0)).getPackage_name())) {
            states.remove(onlyone);
        }
        refresh();
    }

    @Override
    public void onBigFileProcess(DownloadTask task, int progress) {
        show(((DownloadInfo) task.getTag(0)).getOnlyone(), getString(R.string.bigfileProcessTXT) + progress + "%");
    }

    @Override
    public void onProgress(int mode, String source, double progress) {
        // Here source is the onlyone key and progress is a fraction, so 0.375 shows as 37% because
        // the cast truncates.
        show(source, getString(R.string.fixModText) + (int) (progress * 100) + "%");
    }

    @Override
    public void onSuccess(String source, HeadResult result) {
        states.remove(source);
        refresh();
    }

    @Override
    public void onFailed(int mode, String source) {
        // The failed text stays until onCompleted, onError or onSuccess clears that key.
        show(source, getString(R.string.download_failed));
    }

    /**
     * Binds rows from the activity's maps and tab, so any change to those needs a redraw to show.
     */
    private class Rows extends HappyBaseRecyleAdapter<DownloadInfo> {
        Rows() {
            super(DownloadActivity.this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_download, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final DownloadInfo info = list.get(position);
            View v = holder.itemView;
            ImageLoader.loadImage(DownloadActivity.this, info.getIcon(), (ImageView) v.findViewById(R.id.download_icon));
            ((TextView) v.findViewById(R.id.download_title)).setText(info.getTitle());
            Integer percent = percents.get(info.getOnlyone());
            // Without a live percent, the stored sizes give it, so 250 of 1000 gives 25; a full
            // size of 0 divides by 1 instead. Done rows always show a full bar.
            int p = percent != null ? percent : (int) (info.getDownloadedSize() * 100 / Math.max(1, info.getFullsize()));
            ((ProgressBar) v.findViewById(R.id.download_progress)).setProgress(info.getStatus() == DownloadInfo.STATUS_DONE ? 100 : p);
            String state = states.get(info.getOnlyone());
            // Live state text wins; otherwise a done record shows its formatted full size, failed
            // and paused records show their texts, and any other status shows the percent.
            if (state == null) {
                state = info.getStatus() == DownloadInfo.STATUS_DONE ? AppUtils.formatSize(info.getFullsize(), false)
                        : info.getStatus() == DownloadInfo.STATUS_FAILED ? getString(R.string.download_failed)
                        : info.getStatus() == DownloadInfo.STATUS_PAUSED ? getString(R.string.download_paused_TXT) : p + "%";
            }
            ((TextView) v.findViewById(R.id.download_state)).setText(state);
            TextView action = v.findViewById(R.id.download_action);
            // Captured at bind time, so a click acts on the status as of the last redraw. Done on
            // the installed tab opens a review, done elsewhere installs, paused or failed resumes,
            // and anything else pauses.
            final int status = info.getStatus();
            action.setText(status == DownloadInfo.STATUS_DONE ? (tab == INSTALLED ? R.string.review : R.string.installapk_TXT)
                    : status == DownloadInfo.STATUS_PAUSED || status == DownloadInfo.STATUS_FAILED ? R.string.download_resume : R.string.download_pause);
            action.setOnClickListener(view -> {
                if (status == DownloadInfo.STATUS_DONE && tab == INSTALLED) {
                    // is_mod is 1 only for type "mod"; the package name goes as appurlid.
                    startActivity(new Intent(DownloadActivity.this, SendReviewActivity.class).putExtra("is_mod", "mod".equals(info.getType()) ? 1 : 0)
                            .putExtra("appurlid", info.getPackage_name()).putExtra("appTitle", info.getTitle()).putExtra("reviewFromWhere", "downloads"));
                } else if (status == DownloadInfo.STATUS_DONE) {
                    install(info);
                } else if (status == DownloadInfo.STATUS_PAUSED || status == DownloadInfo.STATUS_FAILED) {
                    info.setFixState(false);
                    DownloadEngine.getInstance().resumeTask(info);
                    refresh();
                } else {
                    pause(info);
                }
            });
            v.findViewById(R.id.download_delete).setOnClickListener(view -> delete(info));
        }
    }
}
