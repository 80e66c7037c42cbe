/*
 * Shows the detail page of one app, named by a package name passed in the launch intent, and runs
 * its download button from integer status codes kept on the loaded EvdaBex item. initView reads
 * the intent and binds views. initData then calls getData, whose success callback fills the page,
 * registers the download listeners and chains initRating and initZhiTouH5AndRevirwData to show the
 * rating summary and the first page of reviews. Button taps go through onClick to
 * httpclickDownload, which starts a download behind gate dialogs, pauses or resumes a running
 * task, or checks an already downloaded file. Progress reaches the page from DownloadEngine
 * listeners, a DownloadManager fix observer, local broadcasts and a countdown timer for simulated
 * progress, and most of these paths first check that the event is for this page's package.
 * onDestroy removes the listeners, the receiver and the timer.
 */
package com.evdabex.app.hmmvp.pdt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.adapter.AppScreenShotsAdapter;
import com.evdabex.app.adapter.reviews.ReviewsListAdapter;
import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.bean.fakehttp.FakeDownloadInfo;
import com.evdabex.app.customview.DownloadBT;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.dialog.DownloadGateDialog;
import com.evdabex.app.dialog.DownloadNoticeDialog;
import com.evdabex.app.dialog.DownloadWatchVideoDialog;
import com.evdabex.app.dialog.GateDialog;
import com.evdabex.app.dialog.RequestInstallDialog;
import com.evdabex.app.gg.pure.PureAd;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.evdabex.app.hmmvp.usersystem.collect.CollectManager;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FontUtil;
import util.ImageLoader;
import app.util.LayoutUtil;
import app.util.PermissionUtil;

import com.evdabex.app.hmmvp.allfunction.ResultCallback;
import api.IntCallback;
import api.ReviewApi;

import download.DownloadChecker;
import download.DownloadManager;
import download.StatisticsReporter;

import ads.AdManager;

import listener.DownloadStatusListener;

import queue.DownloadEngine;

import db.DownloadDao;

import downloader.DownloadCallback;
import downloader.DownloadHelper;
import downloader.DownloadRecordHelper;

import cache.TaskCacheUtil;

import installer.ApkInstallChecker;

import loader.AppDetailCallback;
import loader.AppDetailLoader;
import callback.ReviewListCallback;

import listeners.FixTaskListener;

import request.HeadRequestCallback;
import request.HeadRequester;

import model.HeadResult;

import task.DownloadTask;

import fake.FakeDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.ex.DbException;

/**
 * Handles its own clicks: initView and initRating pass `this` as the listener for the toolbar
 * icons, the download button, the rating rows and the review links, and onClick dispatches on the
 * view id.
 */
public class OriginalActivity extends HappyBaseActivity implements View.OnClickListener{

    private ImageView iv_black;
    /**
     * Null until getData succeeds, then replaced by the freshly loaded EvdaBex. Its download
     * status field is the page's state: 0 idle, 1 downloaded, 2 started, 3 progress arriving, 4
     * start in flight, 5 big-file processing, 8 simulated progress. httpclickDownload, the
     * listeners and the receiver branch on these values.
     */
    private EvdaBex item;
    /**
     * Package name from the intent's EvdaBex, set in initView. getData returns early without it,
     * and it is the key for the vote broadcast and for review submission.
     */
    private String orinilal_paceagename;

    /**
     * Main download button. Its status text, pause flag, clicked flag and status byte are the
     * shared UI state that every download callback in this class reads and writes.
     */
    private DownloadBT dbt;
    private ImageView modIcon;
    private TextView modname,tv_des,modversion;
    private TextView tv_install_num, tv_size_num,tv_reviews_num,tv_size_des, tv_reviews_des, tv_install_des;
    /**
     * Built in getData from the loaded app's name id plus "-mod". For example, name id "abc" gives
     * "abc-mod".
     */
    private String mytitle_id;

    //下方的页面相关
    private NestedScrollView original_sv;

    //进度
    private ProgressWheel progress_wheel;
    /**
     * Two rows of app facts. getData hides both when the app has no original APK ("1" flag not
     * set).
     */
    private LinearLayout ll_infoone, ll_infotwo;
    /**
     * Drives the simulated progress started by updateFakeProgressWithSchedule. onDestroy cancels
     * the timer held here.
     */
    CountDownTimer countDownTimer;

    //下方下载显示的控件
    private TextView ll_gomodlist;

    private LinearLayout ll_downloadbt;


    //评论需要的控件
    private TextView sellallreviews, ratingreviews_title, five, four, three, two, one, rating_num_mid,votes_num;
    private ProgressBar my_progress5, my_progress4, my_progress3, my_progress2, my_progress1;
    private RatingBar rating_ratingBar;
    /**
     * fl_ratingthisapp is the "rate this app" block. It is hidden once the user has rated, either
     * from the loaded item or from the "votedapp" broadcast. ll_hpt is the alternate download
     * panel that replaces dbt for HPT apps.
     */
    private LinearLayout fl_ratingthisapp,ll_hpt;
    private RecyclerView imagesListview;

    /**
     * Click target of the HPT panel. initBTDes makes it clickable when the item's status is 2.
     */
    private CardView download_ht;
    private ProgressBar pb_hpt;
    private TextView tv_hpt;

    /**
     * Horizontal screenshot strip. getData hands it the image list from AppDetailLoader.
     */
    private AppScreenShotsAdapter appScreenShotsYuanAdapter;

    //more data 相关
    private TextView destitle, tv_more;
    private LinearLayout ll_moredata;

    /**
     * Rebuilt on every initZhiTouH5AndRevirwData call. The review listener reads its data list
     * directly when deleting.
     */
    private ReviewsListAdapter adapter;
    private RecyclerView user_pl_lrecycleview;

    /**
     * Star counts in order five, four, three, two, one. setFiveTiao fills it only to find the
     * largest count for scaling the bars.
     */
    private int[] haha;
    private int oneNum, twoNum, threeNum, fourNum, fiveNum;
    /**
     * Review sort key, either "hot" or "new". It is reset to "hot" on each load, and the sort
     * listeners only reload when the tapped sort differs from this value.
     */
    private String ORDER_TYPE;
    /**
     * From the "iamzt" extra. When true, a loaded idle item is auto-clicked, and httpclickDownload
     * skips GateDialog and goes straight to DownloadGateDialog.
     */
    private boolean iamZT;
    /**
     * From the "frommodlist" extra. When true, the mod-list link only finishes this page instead
     * of opening APPMainActivity.
     */
    private boolean fromModlist;
    private boolean RewardsApp = false;
    private Typeface typeface;

    /**
     * Copied from the intent item's is_gomain flag. backJ opens HomeActivity before finishing when
     * this is set.
     */
    private boolean isGoHome;
    /**
     * Set in getData when the idle item is a bundle. The receiver then restores the bundle label
     * instead of the app or OBB label after a delete.
     */
    private boolean isBoundle = false;
    /**
     * tv_download_count is the badge over the downloads icon. onResume shows it only for a
     * positive HMApplication.downloadCount.
     */
    private TextView tv_download_count, tv_size, tv_reviews,tv_appinstall;

    private ImageView appmain_search, iv_favorite;
    FrameLayout fl_download;
    /**
     * Mod-list value from the intent item. getData copies it onto the freshly loaded item,
     * overriding whatever the detail response carried.
     */
    private int has_ModList;

    /**
     * Current favorite state. It is set by the first CollectManager lookup and updated by each add
     * or remove result.
     */
    private boolean collected;
    /**
     * Last status byte and task id reported by onStatusChanged for any task, recorded before the
     * package check. The fix listener reads both to decide whether to show fix progress.
     */
    private Byte currentDownloadingType;
    private String currentDownloadingTaskId;

    /**
     * True from initView and between onResume and onPause. Simulated-progress ticks skip all
     * button updates while it is false.
     */
    private boolean isActivityShowing;
    /**
     * From the "startDownload" extra. When true, getData clicks the download button once the page
     * is filled.
     */
    private boolean startDownload;
    /**
     * From the "update_mucollect" extra. When true, checkCollectResult syncs the favorite before
     * querying it.
     */
    private boolean update_mucollect;

    /**
     * Called from getData's success callback. It pairs with removeFixTaskListener in onDestroy,
     * which runs whether or not the load succeeded.
     */
    private void addFixTaskListener() {
        if (fixAutoTaskListenser != null) {
            DownloadManager.getInstance().addObserver(fixAutoTaskListenser);
        }
    }

    private void removeFixTaskListener() {
        if (fixAutoTaskListenser != null) {
            DownloadManager.getInstance().removeObserver(fixAutoTaskListenser);
        }
    }

    /**
     * Async task returned by DownloadHelper.startDownload. The "downloadingfakedel" broadcast and
     * onResume stop and cancel it when the simulated download disappears.
     */
    DownloadHelper.DownloadAsyncTask task;
    /**
     * DownloadEngine listener that receives events for every task. Each callback compares the
     * DownloadInfo's onlyone id with the item's before touching the button.
     */
    private final DownloadStatusListener statusUpdater = new DownloadStatusListener() {

        // Task tag slot 0 holds the DownloadInfo. A matching error sets status byte -1, which the
        // big-file resume path in httpclickDownload reads to keep the button locked while
        // restarting.
        @Override
        public void onError(DownloadTask task) {
            if (task != null) {
                DownloadInfo info = (DownloadInfo) task.getTag(0);
                if (info != null) {
                    if (info.getOnlyone() != null && info.getOnlyone().equals(item.getOnlyone())) {
                        if (dbt != null) {
                            dbt.setStatusText(-1, getString(R.string.appmaindownlsd_TXT), false);
                            dbt.setPause(true);
                            dbt.setBtStatus((byte) -1);
                        }
                    }
                }
            }
        }

        @Override
        public void onCompleted(DownloadInfo info) {
            if (info != null) {
                String pakgeName = item.getOnlyone();
                if (info.getOnlyone() != null && info.getOnlyone().equals(pakgeName)) {
                    if (dbt != null) {
                        dbt.setStatusText(0, getResources().getString(R.string.installapk_TXT), false);
                        item.setDownload_status(1);
                        isIsdownloaded = true;
                    }
                }
            }
        }

        @Override
        public void onProgress(int downloadedBytes, int progress, DownloadInfo info) {
            if (info != null) {
                String pakgeName = item.getOnlyone();
                if (info.getOnlyone() != null && info.getOnlyone().equals(pakgeName)) {
                    if (dbt != null) {
                        dbt.setProgressValue(OriginalActivity.this, downloadedBytes, progress);
                    }
                    item.setDownload_status(3);
                }
            }
        }

        @Override
        public void onStatusChanged(String speed, Byte bt, DownloadTask task) {
            DownloadInfo info = (DownloadInfo) task.getTag(0);
            if (info != null) {
                if (dbt != null) {
                    currentDownloadingType = bt;
                    currentDownloadingTaskId = info.getOnlyone();
                    //先比较下是不是当前item在下载，不是的话则不用刷新
                    String pakgeName = item.getOnlyone();
                    if (pakgeName != null && pakgeName.equals(info.getOnlyone())) {
                        if (DownloadChecker.handleRestart(info, bt, speed, task.getUrl())) {
                        } else {
                            // Big files also pass the real size recorded in
                            // HMApplication.bigFileSizes. A missing entry unboxes null and throws,
                            // which the catch turns into realsize 0.
                            if (info.isBigFile()) {
                                long realsize = 0;
                                try {
                                    realsize = (Long) HMApplication.getInstance().bigFileSizes.get(info.getPackage_name());
                                } catch (Exception ex) {

                                }
                                dbt.showProgress(OriginalActivity.this, bt, task, true, info.getFullsize(), realsize, item.getPackagename());
                            } else {
                                dbt.showProgress(OriginalActivity.this, bt, task, false, info.getFullsize(), 0, item.getPackagename());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onBigFileProcess(DownloadTask task, int downloadProgress) {
            if (null != task) {
                DownloadInfo info = (DownloadInfo) task.getTag(0);
                if (null != info) {
                    if (dbt != null) {
                        //先比较下是不是当前item即将下载bigfile，是的话保护按钮状态不可点击
                        String pakgeName = item.getOnlyone();
                        if (pakgeName != null && pakgeName.equals(info.getOnlyone()) && info.isBigFile()) {
                            dbt.setIsClicked(true);
                            dbt.setStatusText(downloadProgress, getResources().getString(R.string.bigfileProcessTXT), false);
                            item.setDownload_status(5);
                        }
                    }
                }
            }
        }
    };
    /**
     * Observer registered on DownloadManager for fix tasks. onProgress filters by the last
     * recorded task and by DownloadManager.urlId; onSuccess and onFailed act on dbt without a
     * package check.
     */
    private final FixTaskListener fixAutoTaskListenser = new FixTaskListener() {

        @Override
        public void onProgress(int downloadedBytes, String pakgeName, double progress) {
            // Passes when no task has been recorded yet, or the recorded id equals pakgeName, and
            // the last status byte is not 3. An empty recorded id fails. For example, a last byte
            // of 3 for this package suppresses fix progress.
            if (((currentDownloadingTaskId == null) ||
                    (currentDownloadingTaskId != null && !"".equals(currentDownloadingTaskId) && currentDownloadingTaskId.equals(pakgeName)))
                    && ((currentDownloadingType == null) || currentDownloadingType != 3)) {
                // The fix must also belong to this page's package, checked through
                // DownloadManager's urlId. The button is made unclickable until onSuccess or
                // onFailed makes it clickable again.
                if (pakgeName != null && dbt != null
                        && item != null && DownloadManager.getInstance().urlId.equals(item.getPackagename())) {
                    // progress is a fraction. A value of 0.42 gives (int)(42.0) = 42, so the label
                    // ends in "42%".
                    dbt.setStatusText(-1,
                            getResources().getString(R.string.fixModText) + (int) (progress * 100) + "%", false);
                    dbt.setClickable(false);
                }
            }
        }

        @Override
        public void onSuccess(String pakgeName, HeadResult headResult) {
            if (dbt != null) {
                dbt.setClickable(true);
            }
        }

        @Override
        public void onFailed(int downloadedBytes, String pakgeName) {
            if (dbt != null) {
                dbt.setStatusText(-1, getResources().getString(R.string.appmaindownlsd_TXT), false);
                dbt.setClickable(true);
            }
        }
    };
    /**
     * Unlocks writing a review. It is set by onCompleted or by getData finding status 1, and never
     * cleared in this class.
     */
    private boolean isIsdownloaded = false;


    /**
     * Handles only the hardware back key via onKeyDown. The toolbar back icon calls
     * finishHaveAnimation directly, so it never opens HomeActivity.
     */
    private void backJ() {
        if(isGoHome){
            startActivity(new Intent(HMApplication.getInstance(), HomeActivity.class));
            finishHaveAnimation();
        }else {
            finishHaveAnimation();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        this.getData();
    }

    /**
     * The favorite icon gets its click listener only after the first isCollected answer arrives,
     * so taps before then do nothing. Each add or remove callback sets collected and the icon from
     * its result: a failed remove stays collected, and a failed add stays uncollected.
     */
    private void checkCollectResult(final EvdaBex evdaBex) {
        // The sync runs before the query, but the two calls are independent here; the query does
        // not wait for the sync to finish.
        if (update_mucollect) {
            CollectManager.syncCollect(evdaBex.getPackagename());
        }
        CollectManager.isCollected(evdaBex.getPackagename(), new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    iv_favorite.setImageResource(R.drawable.collect2);
                } else {
                    iv_favorite.setImageResource(R.drawable.collect);
                }
                collected = result;
                iv_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collected) {
                            CollectManager.removeCollect(evdaBex.getPackagename(), new ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        collected = false;
                                        iv_favorite.setImageResource(R.drawable.collect);
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.main_text59), Toast.LENGTH_SHORT).show();
                                    } else {
                                        collected = true;
                                        iv_favorite.setImageResource(R.drawable.collect2);
                                    }
                                }
                            });
                        } else {
                            CollectManager.addCollect(evdaBex.getPackagename(), new ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        collected = true;
                                        iv_favorite.setImageResource(R.drawable.collect2);
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.collect_txt), Toast.LENGTH_SHORT).show();
                                    } else {
                                        collected = false;
                                        iv_favorite.setImageResource(R.drawable.collect);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the app detail by package name and builds the page in the success callback. Failure
     * only hides the scroll view. The listener registration, view filling, button state and review
     * loading all depend on a non-null result and a live activity.
     */
    private void getData() {
        if (orinilal_paceagename == null) {
            return;
        }
        AppDetailLoader.loadDetail(orinilal_paceagename, new AppDetailCallback() {
            @Override
            public void onFailure(String error) {
                original_sv.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(EvdaBex evdaBex, ArrayList imagesArrayList) {
                if (evdaBex == null || !AppUtils.isActivityAlive(OriginalActivity.this)) {
                    return;
                }
                // The download listeners are registered only after a successful load to a page
                // still open. If the load fails, no events reach this page; onDestroy still
                // removes them, which is harmless.
                DownloadEngine.getInstance().addListener(statusUpdater);
                addFixTaskListener();
                original_sv.setVisibility(View.VISIBLE);
                progress_wheel.setVisibility(View.GONE);

                // "1" means an original APK exists. The HPT panel replaces dbt only when the app
                // has HPT, the device is not x86 and FakeDownloadManager holds no simulated size
                // for the package.
                if ("1".equals(evdaBex.gethasOriginalApk())) {
                    dbt.setVisibility(View.VISIBLE);
                    ll_downloadbt.setVisibility(View.VISIBLE);
                    //这里我们去控制HPT的状态，展示hpt
                    if ((evdaBex.getHas_hPt() == 1) && AppUtils.isNotX86()
                            && !FakeDownloadManager.getInstance().fakeSizes.containsKey(evdaBex.getPackagename())) {
                        // Hiding dbt here also skips the status handling further down, which runs
                        // only while dbt is visible.
                        ll_hpt.setVisibility(View.VISIBLE);
                        dbt.setVisibility(View.GONE);
                        initBTDes(evdaBex);//更改下载按钮状态
                    } else {
                        ll_hpt.setVisibility(View.GONE);
                        dbt.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without an original APK, ll_downloadbt keeps the INVISIBLE state from
                    // initView, and both info rows are hidden.
                    ll_infoone.setVisibility(View.GONE);
                    ll_infotwo.setVisibility(View.GONE);
                }

                //去mod列表页
                if (evdaBex.getHasModList() == -1) {
                    // -1 means there is no mod list to link to. Any other value shows the link.
                    ll_gomodlist.setVisibility(View.GONE);
                } else {
                    ll_gomodlist.setVisibility(View.VISIBLE);
                }

                checkCollectResult(evdaBex);

                fl_ratingthisapp.setVisibility(View.VISIBLE);
                // The stats fields are shown as the server formatted them: each number paired with
                // its unit or descriptor text.
                tv_install_num.setText(evdaBex.getWeekly_hits());
                tv_install_des.setText(evdaBex.getWeekly_hitsDW());
                tv_size_num.setText(evdaBex.getSize());
                tv_size_des.setText(evdaBex.getSizeDW());
                tv_reviews_num.setText(evdaBex.getRatingCountShow());
                tv_reviews_des.setText(evdaBex.getRating());
                modversion.setText("V" + evdaBex.getVersion());
                modname.setText(evdaBex.getAppname());
                ImageLoader.load(getApplicationContext(), evdaBex.getIcon(), modIcon);
                if (evdaBex.getDetail_des() != null) {
                    // The description is HTML, so tags are rendered rather than shown as text.
                    tv_des.setText(Html.fromHtml(evdaBex.getDetail_des()));
                }
                mytitle_id = evdaBex.getAppname_id() + "-mod";
                // From here the loaded object replaces the intent's item for every later reader,
                // including the listeners registered above.
                item = evdaBex;
                item.setHasModList(has_ModList);
                appScreenShotsYuanAdapter.addDataList(imagesArrayList, true);
                appScreenShotsYuanAdapter.notifyDataSetChanged();
                if ("1".equals(evdaBex.gethasOriginalApk())) {
                    if (dbt.getVisibility() == View.VISIBLE) {
                        // Dispatches on the stored status to restore the button. Status 0 becomes
                        // a start label or simulated progress; 5 a paused label; 2 progress from
                        // DownloadEngine; 1 the install label. Other values leave the button
                        // unchanged.
                        int downloadStatus = item.getDownload_status();
                        if (downloadStatus == 0) {
                            // A non-zero cache time means a simulated download. Status 4 is
                            // overwritten at once by updateFakeProgressWithSchedule, which sets 8,
                            // so the item ends at 8.
                            if (evdaBex.getCacheTime() != 0) {
                                //缓存时间不为0时显示模拟进度
                                evdaBex.setDownload_status(4);
                                updateFakeProgressWithSchedule(evdaBex.getCacheTime());
                            } else {
                                // Label order for an idle dbt is bundle first, then OBB, then
                                // plain app.
                                if (evdaBex.getIsBoundle()) {
                                    isBoundle = true;
                                    dbt.setStatusText(100, getResources().getString(R.string.download_ByBndl_TXT), true);
                                } else {
                                    if (item.isIs_obb()) {
                                        dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                                    } else {
                                        dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                                    }
                                }
                            }
                            // With storage permission granted, the iamZT click sets status 4 and
                            // opens DownloadGateDialog. If startDownload is also set, the second
                            // click below finds status 4 and returns, so only one download starts.
                            if (iamZT) {
                                if (dbt != null) {
                                    if (dbt.getVisibility() == View.VISIBLE) {
                                        dbt.performClick();
                                    }
                                }
                            }
                        } else if (downloadStatus == 5) {
                            // Status 5 is left over from big-file processing (onBigFileProcess).
                            // httpclickDownload has no branch for 5, so taps do nothing until a
                            // listener changes the status.
                            dbt.setStatusText(-1, getResources().getString(R.string.download_paused_TXT), false);
                        } else if (downloadStatus == 2) {
                            //获取当前task的状态
                            Byte restBytye = DownloadEngine.getInstance().getTaskStatus(item.getDownload_url(), item.getDownload_path());
                            // The status from DownloadEngine is restored only if it is not 0.
                            // Byte and ID are looked up from the item's URL and path.
                            if (restBytye != (byte) 0) {
                                // The task id from the item's URL and path keys the byte counts.
                                // Both are passed to the button so it can redraw the stored
                                // progress without waiting for the next event.
                                int taskId = DownloadEngine.getInstance().getTaskId(item.getDownload_url(), item.getDownload_path());
                                long il = DownloadEngine.getInstance().getDownloadedBytes(taskId);
                                long isl = DownloadEngine.getInstance().getTotalBytes(taskId);
                                if (!evdaBex.isBigFile()) {
                                    dbt.restoreProgress(OriginalActivity.this, restBytye, il, isl, false, 0, 0);
                                } else {
                                    //先判断下有无下载地址
                                    if (evdaBex.getDownload_url() == null) {
                                        // A big file with no URL gets the same error look as
                                        // onError, including status byte -1.
                                        dbt.setStatusText(-1, getString(R.string.appmaindownlsd_TXT), false);
                                        dbt.setPause(true);
                                        dbt.setBtStatus((byte) -1);
                                    } else {
                                        // Same fallback as onStatusChanged: a missing or non-Long
                                        // entry in bigFileSizes leaves the real size 0.
                                        long realsize = 0;
                                        try {
                                            realsize = (Long) HMApplication.getInstance().bigFileSizes.get(evdaBex.getPackagename());
                                        } catch (Exception ex) {

                                        }
                                        dbt.restoreProgress(OriginalActivity.this, restBytye, il, isl, true,
                                                evdaBex.getFullSize(), realsize);
                                    }
                                }
                            }
                        } else if (downloadStatus == 1) {
                            // The install label comes with isIsdownloaded, so review writing is
                            // allowed from the start.
                            dbt.setStatusText(0, getResources().getString(R.string.installapk_TXT), false);
                            isIsdownloaded = true;
                            // isIsrate marks an app the user has already rated, so the rating
                            // prompt is hidden.
                            if (evdaBex.isIsrate()) {
                                fl_ratingthisapp.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Runs after the status handling, so the click acts on the restored status rather
                // than the one from the intent.
                if (startDownload) {
                    if (dbt != null) {
                        dbt.performClick();
                    }
                }
                // Both calls read item, so they must follow its assignment above. They run on
                // every successful load.
                initRating();
                initZhiTouH5AndRevirwData();
            }
        });
    }

    /**
     * Sets the HPT panel's label and progress look from the item's status: 1 shows install, 2
     * shows processing and makes the panel clickable. Any other status uses the default drawable
     * and a label chosen as data, then OBB, then bundle, then app. An item that is both OBB and
     * bundle gets the OBB label here but the bundle label on dbt in getData.
     */
    private void initBTDes(EvdaBex evdaBex) {
        int downloadStatus = evdaBex.getDownload_status();
        if (downloadStatus == 1) {
            tv_hpt.setText(getResources().getString(R.string.installapk_TXT));
            pb_hpt.setProgress(0);
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.coprogressbar));
            tv_hpt.setTextColor(getResources().getColor(R.color.white));
        } else if (downloadStatus == 2) {
            tv_hpt.setText(getResources().getString(R.string.processing_TXT));
            pb_hpt.setProgress(0);
            download_ht.setClickable(true);
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.coprogressbar));
            tv_hpt.setTextColor(getResources().getColor(R.color.white));
        } else {
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
            tv_hpt.setTextColor(getResources().getColor(R.color.main_txt_coro));
            if (evdaBex.isIs_data()) {
                tv_hpt.setText(getResources().getString(R.string.download_DATA_TXT));
            } else {
                if (evdaBex.isIs_obb()) {
                    tv_hpt.setText(getResources().getString(R.string.download_DATA_OBB_TXT));
                } else {
                    if (evdaBex.getIsBoundle()) {
                        tv_hpt.setText(getResources().getString(R.string.download_ByBndl_TXT));
                    } else {
                        tv_hpt.setText(getResources().getString(R.string.download_app_TXT));
                    }
                }
            }
        }
    }


    /**
     * Binds the rating widgets and their fonts each time it is called, then fills them from item.
     * Each row click goes to writeRatingReviews with its star count, and my_notes_txt behaves like
     * the five-star row.
     */
    private void initRating() {
        TextView rating_txt = findViewById(R.id.rating_txt);
        rating_txt.setTypeface(typeface, Typeface.BOLD);
        TextView my_notes_txt = findViewById(R.id.my_notes_txt);
        my_notes_txt.setTypeface(typeface);
        my_notes_txt.setOnClickListener(this);

        LinearLayout ll_one = findViewById(R.id.ll_one);
        ll_one.setOnClickListener(this);
        LinearLayout ll_two = findViewById(R.id.ll_two);
        ll_two.setOnClickListener(this);
        LinearLayout ll_three = findViewById(R.id.ll_three);
        ll_three.setOnClickListener(this);
        LinearLayout ll_four = findViewById(R.id.ll_four);
        ll_four.setOnClickListener(this);
        LinearLayout ll_five = findViewById(R.id.ll_five);
        ll_five.setOnClickListener(this);

        ratingreviews_title = findViewById(R.id.ratingreviews_title);
        ratingreviews_title.setTypeface(typeface, Typeface.BOLD);
        five = findViewById(R.id.five);
        four = findViewById(R.id.four);
        three = findViewById(R.id.three);
        two = findViewById(R.id.two);
        one = findViewById(R.id.one);
        one.setTypeface(typeface);
        two.setTypeface(typeface);
        three.setTypeface(typeface);
        four.setTypeface(typeface);
        five.setTypeface(typeface);
        my_progress5 = findViewById(R.id.my_progress5);
        my_progress4 = findViewById(R.id.my_progress4);
        my_progress3 = findViewById(R.id.my_progress3);
        my_progress2 = findViewById(R.id.my_progress2);
        my_progress1 = findViewById(R.id.my_progress1);
        rating_num_mid = findViewById(R.id.rating_num_mid);
        rating_num_mid.setTypeface(typeface, Typeface.BOLD);
        rating_ratingBar = findViewById(R.id.rating_ratingBar);
        votes_num = findViewById(R.id.votes_num);
        votes_num.setTypeface(typeface);
        TextView votes_txt = findViewById(R.id.votes_txt);
        votes_txt.setTypeface(typeface);
        // A missing or malformed rating leaves the summary as it is (the mod page does the same).
        try {
            setFiveTiao(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the sort to "hot" and hides the review list and the "see all" link until getPlData
     * has results. A new adapter replaces any earlier one, so a reload starts from an empty list.
     */
    private void initZhiTouH5AndRevirwData() {
        ORDER_TYPE = "hot";
        sellallreviews = findViewById(R.id.sellallreviews);
        sellallreviews.setTypeface(typeface);
        sellallreviews.setOnClickListener(this);
        sellallreviews.setVisibility(View.GONE);
        user_pl_lrecycleview = findViewById(R.id.user_pl_lrecycleview);
        user_pl_lrecycleview.setVisibility(View.GONE);
        // The vertical list uses the application context, as the screenshot strip does in
        // initView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HMApplication.getInstance());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        user_pl_lrecycleview.setLayoutManager(linearLayoutManager);
        user_pl_lrecycleview.setHasFixedSize(true);
        adapter = new ReviewsListAdapter(this, false);
        user_pl_lrecycleview.setAdapter(adapter);
        // reviewListener is a final field initialised before any method runs, so the adapter
        // always receives the same instance.
        adapter.setTagListClickListener(reviewListener);

        getPlData();
    }

    private final ReviewsListAdapter.ReviewActionListener reviewListener = new ReviewsListAdapter.ReviewActionListener() {

        // Reloads with "hot" only when "new" is current, so tapping the active sort does nothing.
        // The spinner shown here is hidden by either getPlData callback.
        @Override
        public void onHotClick() {//点击hot
            if (ORDER_TYPE.equals("new")) {
                progress_wheel.setVisibility(View.VISIBLE);
                ORDER_TYPE = "hot";
                getPlData();
            }
        }

        // Result code 1, code 2 and any other code each show a different toast. There is no list
        // change.
        @Override
        public void onReport(EvdaBex evdaBex) {
            ReviewApi.report(evdaBex.getSubjectType(), evdaBex.getSubjectID(), new IntCallback() {
                @Override
                public void onResult(int code) {
                    switch (code) {
                        case 1:
                            Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.toast_txt288), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.report_txt29), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.toast_txt287), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        }

        // Opens the review text in WebViewActivity through a translate URL built from the content.
        // The "istranslage" flag goes with it.
        @Override
        public void onTranslate(EvdaBex evdaBex) {//点击翻译
            if (evdaBex != null) {
                Intent intent = new Intent(HMApplication.getInstance(), WebViewActivity.class);
                String url = AppUtils.buildTranslateUrl(evdaBex.getContent());
                intent.putExtra("viewlink", url);
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        // true sends an upvote and false a downvote for the review. The page shows no result and
        // does not refresh the list.
        @Override
        public void onVote(boolean ok, EvdaBex evdaBex) {
            if (ok) {
                ReviewApi.upvote(true, evdaBex.getSubjectType(), evdaBex.getSubjectID());
            } else {
                ReviewApi.downvote(true, evdaBex.getSubjectType(), evdaBex.getSubjectID());
            }

        }

        // Shows the spinner until the server answers. On success it removes the review from the
        // adapter's own list by object, then notifies the removal and the shift of later rows.
        @Override
        public void onDelete(final EvdaBex evdaBex, final int position) {
            progress_wheel.setVisibility(View.VISIBLE);
            ReviewApi.delete(evdaBex.getSubjectType(), evdaBex.getSubjectID(), new ResultCallback() {
                @Override
                public void onResult(boolean ok) {
                    progress_wheel.setVisibility(View.GONE);
                    if (ok) {
                        Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.deleteok), Toast.LENGTH_SHORT).show();
                        ArrayList<EvdaBex> hotapps = adapter.getAdapterData();
                        if (hotapps != null) {
                            if (adapter != null) {
                                if (user_pl_lrecycleview != null) {
                                    hotapps.remove(evdaBex);
                                    adapter.notifyItemRemoved(position);
                                    // Range notice example: 6 reviews, delete at position 2. After
                                    // removal the size is 5, so rows 2 to 4 (count 3) are rebound.
                                    adapter.notifyItemRangeChanged(position, hotapps.size() - position);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.somethingiswrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Mirror of onHotClick: reloads with "new" only when "hot" is current.
        @Override
        public void onNewClick() {//点击最新
            if (ORDER_TYPE.equals("hot")) {
                progress_wheel.setVisibility(View.VISIBLE);
                ORDER_TYPE = "new";
                getPlData();
            }
        }
    };

    /**
     * Tells the adapter the sort, then requests reviews for the package with ORDER_TYPE. Each
     * success replaces the list contents. item must already be loaded, since its package name is
     * read here.
     */
    private void getPlData() {
        adapter.getSort(ORDER_TYPE);
        ReviewApi.loadReviews("0", true, ORDER_TYPE, 1, item.getPackagename(), new ReviewListCallback() {
            @Override
            public void onSuccess(ArrayList hotApps) {
                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    progress_wheel.setVisibility(View.GONE);
                }
                user_pl_lrecycleview.setVisibility(View.VISIBLE);
                adapter.addDataList(hotApps, true);
                // "See all" appears only when the first page has at least 5 reviews. With 4 the
                // link stays hidden.
                if (hotApps.size() >= 5) {//大于等于五个，显示所有评论
                    sellallreviews.setVisibility(View.VISIBLE);
                } else {
                    sellallreviews.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                // On error the list keeps whatever it showed before; only the spinner and the "see
                // all" link are hidden.
                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    progress_wheel.setVisibility(View.GONE);
                }
                sellallreviews.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the average, stars, vote count and the five bars. Each bar is its count as a
     * percentage of the largest count. A non-numeric rating or vote string throws, and
     * initRating's catch stops the method there.
     */
    private void setFiveTiao(EvdaBex evdaBex) {
        rating_num_mid.setText(evdaBex.getRating());
        rating_ratingBar.setRating(Float.parseFloat(evdaBex.getRating()));
        votes_num.setText(evdaBex.getVores_num());
        fiveNum = evdaBex.getFive_num();
        fourNum = evdaBex.getFour_num();
        threeNum = evdaBex.getThree_num();
        twoNum = evdaBex.getTwo_num();
        oneNum = evdaBex.getOne_num();
        haha = new int[5];
        haha[0] = fiveNum;
        haha[1] = fourNum;
        haha[2] = threeNum;
        haha[3] = twoNum;
        haha[4] = oneNum;
        // Bars example: counts 40, 10, 5, 0, 5 give max 40 and bars 100, 25, 12, 0, 12 (12.5
        // truncates). With all counts 0, each division is 0/0 = NaN, which casts to 0.
        int max = fiveNum;
        for (int a = 0; a < haha.length; a++) {
            if (max < haha[a]) {
                max = haha[a];
            }
        }
        my_progress5.setProgress((int) ((float) fiveNum / max * 100f));
        my_progress4.setProgress((int) ((float) fourNum / max * 100f));
        my_progress3.setProgress((int) ((float) threeNum / max * 100f));
        my_progress2.setProgress((int) ((float) twoNum / max * 100f));
        my_progress1.setProgress((int) ((float) oneNum / max * 100f));
        int votesNum = Integer.valueOf(evdaBex.getVores_num());

        // All five bars can be 0 only when every count is 0, since the largest count always maps
        // to 100. So this fallback runs for an app with at least 30 votes but no star breakdown.
        if (votesNum >= 30) {
            if (my_progress1.getProgress() == 0 &&
                    my_progress2.getProgress() == 0 &&
                    my_progress3.getProgress() == 0 &&
                    my_progress4.getProgress() == 0 &&
                    my_progress5.getProgress() == 0) {
                //说明是五个都没分配第一次
                my_progress5.setMax(50);
                // Every bar is capped at 50 from here on. ProgressBar clamps larger progress
                // values to that cap.
                my_progress4.setMax(50);
                my_progress3.setMax(50);
                my_progress2.setMax(50);
                my_progress1.setMax(50);
                Random random = new Random();
                // Example: 100 votes and a random 22 put the three-star bar at 22 and the other
                // four at (100 − 22) / 3 = 26. With 300 votes the others compute to 92 and clamp
                // to 50.
                int fiveProgress = random.nextInt(6) + 20;//20 - 25
                int otherRandowNum = (votesNum - fiveProgress) / 3;
                my_progress3.setProgress(fiveProgress);
                my_progress5.setProgress(otherRandowNum);
                my_progress4.setProgress(otherRandowNum);
                my_progress2.setProgress(otherRandowNum);
                my_progress1.setProgress(otherRandowNum);
            }
        }
    }

    /**
     * Binds every view, sets fonts and click targets, registers the broadcast receiver, and reads
     * the launch extras. The page stays hidden (original_sv GONE) until getData succeeds.
     */
    @Override
    protected void initView() {
        isActivityShowing = true;
        setContentView(R.layout.activity_original);
        Intent intent = getIntent();
        update_mucollect = intent.getBooleanExtra("update_mucollect", false);
        // The intent must carry a "bundle" extra holding a "hotapp" EvdaBex. Only its package
        // name, mod-list value and go-home flag are read here; the full detail comes from getData.
        Bundle bundle = intent.getBundleExtra("bundle");
        EvdaBex evdaBex = bundle.getParcelable("hotapp");
        // Launch flags that change how the download starts and where navigation goes. Each
        // defaults to false when the extra is absent.
        iamZT = intent.getBooleanExtra("iamzt", false);
        fromModlist = intent.getBooleanExtra("frommodlist", false);
        RewardsApp = intent.getBooleanExtra("rewardsapp", false);
        startDownload = intent.getBooleanExtra("startDownload", false);
        orinilal_paceagename = evdaBex.getPackagename();
        has_ModList = evdaBex.getHasModList();
        isGoHome = evdaBex.isIs_gomain();

        ll_infoone = findViewById(R.id.ll_infoone);
        ll_infotwo = findViewById(R.id.ll_infotwo);

        typeface = FontUtil.getTypeface();

        TextView apptitle = findViewById(R.id.apptitle);
        // The title stays invisible; the app name is shown in modname instead.
        apptitle.setVisibility(View.INVISIBLE);
        iv_black = findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);

        appmain_search = findViewById(R.id.appmain_search);
        appmain_search.setOnClickListener(this);

        fl_download = findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        tv_download_count = findViewById(R.id.tv_download_count);
        tv_download_count.setTypeface(typeface);

        ImageView iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        modIcon = findViewById(R.id.modIcon);

        modname = findViewById(R.id.modname);
        modname.setTypeface(typeface, Typeface.BOLD);
        modname.setSelected(true);
        modversion = findViewById(R.id.modversion);
        modversion.setTypeface(typeface, Typeface.BOLD);

        tv_appinstall = findViewById(R.id.tv_appinstall);
        // Replaces the layout text "Install" with "Installs" only when it matches exactly. Any
        // exception is ignored and the text is left as is.
        try {
            if ("Install".equals(tv_appinstall.getText().toString())) {
                tv_appinstall.setText("Installs");
            }
        } catch (Exception e) {

        }
        tv_install_num = findViewById(R.id.tv_install_num);
        tv_install_des = findViewById(R.id.tv_install_des);
        tv_appinstall.setTypeface(typeface);
        tv_install_num.setTypeface(typeface, Typeface.BOLD);
        tv_install_des.setTypeface(typeface, Typeface.BOLD);
        tv_reviews = findViewById(R.id.tv_reviews);
        tv_reviews.setTypeface(typeface);
        tv_reviews_des = findViewById(R.id.tv_reviews_des);
        tv_reviews_des.setTypeface(typeface, Typeface.BOLD);
        TextView tv_stars = findViewById(R.id.tv_stars);
        tv_stars.setTypeface(typeface);
        tv_reviews_num = findViewById(R.id.tv_reviews_num);
        tv_reviews_num.setTypeface(typeface, Typeface.BOLD);
        tv_size = findViewById(R.id.tv_size);
        tv_size.setTypeface(typeface);
        tv_size_num = findViewById(R.id.tv_size_num);
        tv_size_num.setTypeface(typeface, Typeface.BOLD);
        tv_size_des = findViewById(R.id.tv_size_des);
        tv_size_des.setTypeface(typeface, Typeface.BOLD);
        original_sv = findViewById(R.id.original_sv);
        original_sv.setVisibility(View.GONE);

        progress_wheel = findViewById(R.id.progress_wheel);

        //下方按钮位置
        ll_downloadbt = findViewById(R.id.ll_downloadbt);
        // INVISIBLE keeps the space reserved. getData shows the area only for apps that have an
        // original APK.
        ll_downloadbt.setVisibility(View.INVISIBLE);
        ll_hpt = findViewById(R.id.ll_hpt);
        ll_hpt.setVisibility(View.GONE);
        download_ht = findViewById(R.id.download_ht);
        download_ht.setOnClickListener(this);
        pb_hpt = findViewById(R.id.pb_hpt);
        tv_hpt = findViewById(R.id.tv_hpt);
        tv_hpt.setSelected(true);
        tv_hpt.setTypeface(typeface, Typeface.BOLD);
        dbt = findViewById(R.id.dbt);
        dbt.setmyProgressHeightAndRadius(44f);
        dbt.setOnClickListener(this);


        imagesListview = findViewById(R.id.imagesListview);
        tv_des = findViewById(R.id.tv_des);
        tv_des.setTypeface(typeface);
        ll_moredata = findViewById(R.id.ll_moredata);
        ll_moredata.setOnClickListener(this);
        destitle = findViewById(R.id.destitle);
        destitle.setTypeface(typeface, Typeface.BOLD);
        tv_more = findViewById(R.id.tv_more);
        tv_more.setTypeface(typeface);
        ll_gomodlist = findViewById(R.id.ll_gomodlist);
        ll_gomodlist.setTypeface(typeface);
        ll_gomodlist.setOnClickListener(this);
        fl_ratingthisapp = findViewById(R.id.fl_ratingthisapp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HMApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imagesListview.setLayoutManager(layoutManager);
        appScreenShotsYuanAdapter = new AppScreenShotsAdapter(HMApplication.getInstance());
        imagesListview.setAdapter(appScreenShotsYuanAdapter);
        imagesListview.setNestedScrollingEnabled(false);//禁止滑动
        // All four actions go to one receiver on the application-wide LocalBroadcastManager.
        // onDestroy unregisters it from the same manager.
        updateBtReceiver = new DownloadStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloadingdel");
        intentFilter.addAction("downloadokdel");
        intentFilter.addAction("downloadingfakedel");
        intentFilter.addAction("votedapp");
        LocalBroadcastManager.getInstance(HMApplication.getInstance()).registerReceiver(updateBtReceiver, intentFilter);

        // Bound last, but checkCollectResult only reads it after a successful load.
        iv_favorite = findViewById(R.id.iv_favorite);
    }

    /**
     * Dispatches a download-button tap on the item's status: 0 starts a download, 2 or 3 toggles
     * pause, and 1 checks the downloaded file. Status 4 returns at once; 5, 8 and other values
     * match no branch. item must be loaded, since its status is read unguarded.
     */
    private void httpclickDownload() {
        int downloadStatus = item.getDownload_status();
        if (downloadStatus == 4) {//下载中的时候是不能点击状态切换的
            return;
        }
        if (downloadStatus == 0) {
            // When iamZT is set but dbt is hidden, the code falls through to the time-limit check
            // and GateDialog path below.
            if (!isFinishing()) {
                if (iamZT) {
                    if (dbt != null) {
                        if (dbt.getVisibility() == View.VISIBLE) {
                            // Showing "0 %" and status 4 before the dialog opens makes repeat taps
                            // return early while the user decides. A declined gate resets to 0.
                            dbt.setStatusText(0, "0 %", false);
                            item.setDownload_status(4);
                            DownloadGateDialog downloadGateDialog = new DownloadGateDialog(OriginalActivity.this, new DownloadGateDialog.DownloadGateCallback() {
                                @Override
                                public void onResult(boolean ok) {
                                    if (ok) {
                                        task = DownloadHelper.startDownload(false, iamZT, true, item, "app", new DownloadCallback() {
                                            @Override
                                            public void onTaskAdded(boolean successAdd, boolean pause) {
                                                // Only pause=false with successAdd=false leaves the
                                                // button unpaused. pause=true, or successAdd=true,
                                                // sets the pause flag.
                                                if (pause) {
                                                    dbt.setPause(true);
                                                } else {
                                                    dbt.setPause(successAdd);
                                                }
                                                item.setDownload_status(2);
                                                // A task that TaskCacheUtil marks broken gets the
                                                // error look (status byte -1), so the next tap takes
                                                // the restart path. The package's paused record is
                                                // then cleared.
                                                if (TaskCacheUtil.isBroken(item.getOnlyone())) {
                                                    //如果是，则首先重置下状态
                                                    dbt.setStatusText(-1, getString(R.string.appmaindownlsd_TXT), false);
                                                    dbt.setPause(true);
                                                    dbt.setBtStatus((byte) -1);
                                                }
                                                TaskCacheUtil.removePaused(item.getPackagename());
                                            }

                                            @Override
                                            public void onCacheTime(int cacheTime, String identCode) {
                                                item.setCacheTime(cacheTime);
                                                // Posting to the main looper keeps the timer and
                                                // button updates on the UI thread, whatever thread
                                                // the callback arrives on.
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateFakeProgressWithSchedule(cacheTime);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onInfoReady(DownloadInfo info, int type) {
                                                // A null info resets the item to idle. Types -200
                                                // and -1 leave the button text untouched; any other
                                                // type shows the appmaindownlsd text.
                                                if (info == null) {
                                                    item.setDownload_status(0);
                                                    if (type != -200) {
                                                        if (type != -1) {
                                                            dbt.setStatusText(0, getResources().getString(R.string.appmaindownlsd_TXT), false);
                                                        }
                                                    }
                                                } else if (!isFinishing() && AppConfig.getHeadRequestMode() != 0) {
                                                    // A head request runs only while the page is not
                                                    // finishing and AppConfig's head request mode is
                                                    // non-zero. Otherwise the task is added directly
                                                    // with the original info.
                                                    StatisticsReporter.report(StatisticsReporter.HEAD_START, "original_page", "head_request"
                                                            , info.getDownload_url(), 0, 0, "", 0,
                                                            info.getFullsize(), -1, info.getPackage_name(), "", "", -1, -1);
                                                    String domain = info.getDownload_url();
                                                    String pName = info.getPackage_name();
                                                    String path = info.getApkhappyPath();
                                                    HeadRequester headHelper = new HeadRequester();
                                                    // onSkip, onSuccess and onError add the task.
                                                    // onVerifyFailed and onRequestFailed only report, so
                                                    // in those two cases no task is added from here.
                                                    HeadRequestCallback callback = new HeadRequestCallback() {
                                                        @Override
                                                        public void onSkip() {
                                                            DownloadHelper.addTask(iamZT, item, info);
                                                        }

                                                        @Override
                                                        public void onSuccess(HeadResult headResult) {
                                                            // A successful head request swaps in the returned
                                                            // URL and head fields and tags the info with this
                                                            // page's position and scene before adding the task.
                                                            info.setDownload_url(headResult.getUrl());
                                                            info.setHeadstamp(headResult.getStamp());
                                                            info.setHeadpath(headResult.getPath());
                                                            info.setVerify(headResult.getVerify());
                                                            info.setTypeService(headResult.getTypeService());
                                                            info.setBc_position("original_page");
                                                            info.setBc_sence("head_request");
                                                            info.setUserTc(true);
                                                            DownloadHelper.addTask(iamZT, item, info);
                                                            StatisticsReporter.report(StatisticsReporter.HEAD_SUCCESS, "original_page"
                                                                    , "head_request", headResult.getUrl(), 0, 0, ""
                                                                    , 0, info.getFullsize(), -1, info.getPackage_name(), "", headResult.getTypeService(), -1, -1);
                                                        }

                                                        @Override
                                                        public void onVerifyFailed(HeadResult headResult) {
                                                            StatisticsReporter.report(StatisticsReporter.HEAD_VERIFY_FAIL, "original_page"
                                                                    , "head_request", headResult.getUrl(), 0, 0, "", 0
                                                                    , info.getFullsize(), -1, info.getPackage_name(), "", headResult.getTypeService(), -1, -1);
                                                        }

                                                        @Override
                                                        public void onRequestFailed() {
                                                            StatisticsReporter.report(StatisticsReporter.HEAD_FAIL, "original_page"
                                                                    , "head_request",
                                                                    info.getDownload_url(), 0, 0, "", 0,
                                                                    info.getFullsize(), -1, info.getPackage_name(), "", "", -1, -1);
                                                        }

                                                        @Override
                                                        public void onError(String url) {
                                                            DownloadHelper.addTask(iamZT, item, info);
                                                        }
                                                    };
                                                    headHelper.request("original_page", "head_request", OriginalActivity.this, domain, pName, "", "", "lv5", path,
                                                            callback);
                                                } else {
                                                    DownloadHelper.addTask(iamZT, item, info);
                                                }
                                            }


                                            @Override
                                            public void onStarted() {
                                                item.setDownload_status(2);
                                            }

                                            // Permission results need no button change on this
                                            // path.
                                            @Override
                                            public void onPermission(boolean grant) {
                                            }

                                            @Override
                                            public void onRejected(int count) {
                                                // Rejection posts to the main thread. It resets the
                                                // item to idle with the OBB, data or app label (no
                                                // bundle label here) and shows DownloadNoticeDialog
                                                // if the page is alive.
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        item.setDownload_status(0);
                                                        if (item.isIs_obb()) {
                                                            dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                                                        } else {
                                                            if (item.isIs_data()) {
                                                                dbt.setStatusText(100, getResources().getString(R.string.download_DATA_TXT), true);
                                                            } else {
                                                                dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                                                            }
                                                        }
                                                        if (AppUtils.isActivityAlive(OriginalActivity.this)) {
                                                            DownloadNoticeDialog dialog = new DownloadNoticeDialog(OriginalActivity.this);
                                                            dialog.show();
                                                        }
                                                    }
                                                });
                                            }

                                            // The iamZT path shows no ads. httpZhiJieDownload
                                            // shows ad dialogs here when its hasDia flag is set.
                                            @Override
                                            public void onShowAd(String pname, String urlIcon) {
                                            }
                                        });
                                    } else {
                                        // A declined gate restores idle with the plain app label,
                                        // whatever the item's OBB or bundle flags.
                                        if (item != null) {
                                            if (dbt != null) {
                                                item.setDownload_status(0);
                                                dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                                            }
                                        }
                                    }
                                }
                            });
                            if (AppUtils.isActivityAlive(this)) {
                                downloadGateDialog.showDialog();
                            }
                            // Returns whether or not the dialog was shown, so the non-iamZT path
                            // below never runs as well.
                            return;
                        }
                    }
                }
                // Before AppConfig's limit time, a tap shows DownloadNoticeDialog instead of
                // downloading and returns either way. The status stays 0.
                if (System.currentTimeMillis() < AppConfig.getLimitTime()) {
                    if (AppUtils.isActivityAlive(this)) {
                        DownloadNoticeDialog dialog = new DownloadNoticeDialog(this);
                        dialog.show();
                        return;
                    }
                    return;
                }
                if (AppUtils.isActivityAlive(this)) {
                    // Two dialogs stand in the way: this GateDialog, then the DownloadGateDialog
                    // opened by httpZhiJieDownload. A download starts only if both are accepted.
                    final GateDialog gate = new GateDialog(this);
                    gate.show();
                    gate.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.bt_prompt_download:
                                    httpZhiJieDownload(true);
                                    if (AppUtils.isActivityAlive(OriginalActivity.this)) {
                                        gate.dismiss();
                                    }
                                    break;
                                case R.id.bt_prompt_cancel:
                                    if (AppUtils.isActivityAlive(OriginalActivity.this)) {
                                        gate.dismiss();
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        } else if (downloadStatus == 2 || downloadStatus == 3) {
            // Status 2 (started) or 3 (progress arriving) with a paused button means resume;
            // otherwise the tap pauses.
            if (dbt.getIsPause()) {
                //在重新下载之前，首先要判断下是否是大文件，大文件的话需要做避免用户操作
                DownloadInfo info = DownloadDao.getInstance().findByOnlyone(item.getOnlyone());
                // Resuming needs the stored DownloadInfo. With no record for the onlyone id, the
                // tap does nothing and the button stays paused.
                if (info != null) {
                    if (info.isBigFile()) {
                        //增加大文件重启的相关处理
                        if (dbt.getIsClicked()) {
                            //大文件合并的时候，不允许下载
                            return;
                        }
                        //要查询当前的状态
                        Byte bt = dbt.getBtStatus();
                        // A missing status byte is treated as 3. After onError set -1, the clicked
                        // flag is raised so further taps return until onTaskAdded clears it.
                        if (bt == null) {
                            bt = (byte) 3;
                        }
                        dbt.setIsClicked((-1 == bt) ? true : false);
                        DownloadHelper.restartBigFile(null, info, item,
                                bt, new DownloadCallback() {
                                    @Override
                                    public void onTaskAdded(boolean successAdd, boolean pause) {
                                        // A successful restart marks status 2 and unlocks the
                                        // button, unless TaskCacheUtil reports the task broken. In
                                        // that case it goes straight back to the error look.
                                        item.setDownload_status(2);
                                        dbt.setPause(false);
                                        dbt.setIsClicked(false);
                                        if (TaskCacheUtil.isBroken(item.getOnlyone())) {
                                            //如果是，则首先重置下状态
                                            dbt.setStatusText(-1, getString(R.string.appmaindownlsd_TXT), false);
                                            dbt.setPause(true);
                                            dbt.setBtStatus((byte) -1);
                                        }
                                    }

                                    @Override
                                    public void onCacheTime(int cacheTime, String identCode) {
                                        // On this restart path the cache-time callback shows
                                        // identCode as the button text instead of starting
                                        // simulated progress.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dbt.setStatusText(-1, identCode, false);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onInfoReady(DownloadInfo info, int type) {

                                    }

                                    @Override
                                    public void onStarted() {

                                    }

                                    // Granted or not, the permission callback unpauses the button.
                                    @Override
                                    public void onPermission(boolean grant) {
                                        dbt.setPause(false);
                                    }

                                    @Override
                                    public void onRejected(int count) {

                                    }

                                    @Override
                                    public void onShowAd(String pname, String urlIcon) {

                                    }
                                });
                    } else {
                        // Non-big files resume in DownloadEngine by their stored info; the status
                        // stays 2 or 3.
                        DownloadEngine.getInstance().resumeTask(info);
                        dbt.setPause(false);
                    }
                }
            } else {
                if (item.isBigFile()) {
                    // Recording the package as paused lets other code tell a user pause apart from
                    // a stall. A new start removes the record in onTaskAdded.
                    TaskCacheUtil.addPaused(item.getPackagename());
                    //如果是切片包，在暂停的时候需要暂停子包
                    DownloadInfo info = DownloadDao.getInstance().findByOnlyone(item.getOnlyone());
                    if (info != null) {
                        try {
                            // Each child part has its own engine task keyed by URL and path, and
                            // each one is stopped. A DbException is printed and the button is
                            // still shown paused.
                            List<ChildBf> childBfList = info.getChildBf(DownloadDao.getInstance().getDb());
                            if (childBfList != null) {
                                for (int j = 0; j < childBfList.size(); j++) {
                                    DownloadEngine.getInstance().stopTask(DownloadEngine.getInstance().getTaskId(childBfList.get(j).getBf_ChildUrl(), childBfList.get(j).getBf_ChildPath()));
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //停止当前任务
                    DownloadEngine.getInstance().stopTask(DownloadEngine.getInstance().getTaskId(item.getDownload_url(), item.getDownload_path()));
                }
                // Both pause branches leave the status at 2 or 3, so the next tap takes the resume
                // path.
                dbt.setPause(true);
            }
        } else if (downloadStatus == 1) {
            DownloadInfo info = DownloadDao.getInstance().findByOnlyone(item.getOnlyone());
            if (info != null) {
                // Only a result of -1 is handled. It toasts, deletes the download record, then
                // resets to idle and clicks again to start over; that click repeats the permission
                // checks in onClick.
                int ins = ApkInstallChecker.check(this, info);
                if (ins == -1) {
                    Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.is_install_but_file_ext), Toast.LENGTH_LONG).show();
                    try {
                        DownloadRecordHelper.deleteRecord(info, info.getFile_path(), info.getDownload_url(), "DOWNLOAD_COMPLETE", new DownloadRecordHelper.RecordCallback() {
                            @Override
                            public void onDone(boolean success) {
                                item.setDownload_status(0);
                                dbt.performClick();
                            }
                        });
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }


    /**
     * Starts a download behind DownloadGateDialog, as the iamZT path does, but can also show ads
     * from onShowAd. The only caller, GateDialog's confirm button, passes hasDia = true.
     */
    private void httpZhiJieDownload(final boolean hasDia) {
        dbt.setStatusText(0, "0 %", false);
        // Same guard as the iamZT path: status 4 makes httpclickDownload ignore taps while the
        // dialog is open.
        item.setDownload_status(4);
        DownloadGateDialog downloadGateDialog = new DownloadGateDialog(OriginalActivity.this, new DownloadGateDialog.DownloadGateCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    task = DownloadHelper.startDownload(false, iamZT, true,
                            item, "app", new DownloadCallback() {
                                @Override
                                public void onTaskAdded(boolean successAdd, boolean pause) {
                                    // Same pause rule as the iamZT path: only pause=false with
                                    // successAdd=false leaves the button unpaused.
                                    if (pause) {
                                        dbt.setPause(true);
                                    } else {
                                        dbt.setPause(successAdd);
                                    }
                                    item.setDownload_status(2);
                                    if (TaskCacheUtil.isBroken(item.getOnlyone())) {
                                        //如果是，则首先重置下状态
                                        dbt.setStatusText(-1, getString(R.string.appmaindownlsd_TXT), false);
                                        dbt.setPause(true);
                                        dbt.setBtStatus((byte) -1);
                                    }
                                    TaskCacheUtil.removePaused(item.getPackagename());
                                }

                                @Override
                                public void onCacheTime(int cacheTime, String identCode) {
                                    item.setCacheTime(cacheTime);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFakeProgressWithSchedule(cacheTime);
                                        }
                                    });
                                }

                                @Override
                                public void onInfoReady(DownloadInfo info, int type) {
                                    // Same head-request flow as the iamZT path, reported under the
                                    // same "original_page" position and "head_request" scene.
                                    if (info == null) {
                                        item.setDownload_status(0);
                                        if (type != -200) {
                                            if (type != -1) {
                                                dbt.setStatusText(0, getResources().getString(R.string.appmaindownlsd_TXT), false);
                                            }
                                        }
                                    } else if (!isFinishing() && AppConfig.getHeadRequestMode() != 0) {
                                        StatisticsReporter.report(StatisticsReporter.HEAD_START, "original_page", "head_request"
                                                , info.getDownload_url(), 0, 0, "", 0,
                                                info.getFullsize(), -1, info.getPackage_name(), "", "", -1, -1);
                                        String domain = info.getDownload_url();
                                        String pName = info.getPackage_name();
                                        String path = info.getApkhappyPath();
                                        HeadRequester headHelper = new HeadRequester();
                                        HeadRequestCallback callback = new HeadRequestCallback() {
                                            @Override
                                            public void onSkip() {
                                                DownloadHelper.addTask(iamZT, item, info);
                                            }

                                            @Override
                                            public void onSuccess(HeadResult headResult) {
                                                info.setDownload_url(headResult.getUrl());
                                                info.setHeadstamp(headResult.getStamp());
                                                info.setHeadpath(headResult.getPath());
                                                info.setVerify(headResult.getVerify());
                                                info.setTypeService(headResult.getTypeService());
                                                info.setBc_position("original_page");
                                                info.setBc_sence("head_request");
                                                info.setUserTc(true);
                                                DownloadHelper.addTask(iamZT, item, info);
                                                StatisticsReporter.report(StatisticsReporter.HEAD_SUCCESS, "original_page"
                                                        , "head_request", headResult.getUrl(), 0, 0, ""
                                                        , 0, info.getFullsize(), -1, info.getPackage_name(), "", headResult.getTypeService(), -1, -1);
                                            }

                                            @Override
                                            public void onVerifyFailed(HeadResult headResult) {
                                                StatisticsReporter.report(StatisticsReporter.HEAD_VERIFY_FAIL, "original_page"
                                                        , "head_request", headResult.getUrl(), 0, 0, "", 0
                                                        , info.getFullsize(), -1, info.getPackage_name(), "", headResult.getTypeService(), -1, -1);
                                            }

                                            @Override
                                            public void onRequestFailed() {
                                                StatisticsReporter.report(StatisticsReporter.HEAD_FAIL, "original_page"
                                                        , "head_request",
                                                        info.getDownload_url(), 0, 0, "", 0,
                                                        info.getFullsize(), -1, info.getPackage_name(), "", "", -1, -1);
                                            }

                                            @Override
                                            public void onError(String s) {
                                                DownloadHelper.addTask(iamZT, item, info);
                                            }
                                        };
                                        headHelper.request("original_page", "head_request", OriginalActivity.this, domain, pName, "", "", "lv5", path,
                                                callback);
                                    } else {
                                        DownloadHelper.addTask(iamZT, item, info);
                                    }
                                }


                                @Override
                                public void onStarted() {
                                    item.setDownload_status(2);
                                }

                                @Override
                                public void onPermission(boolean grant) {
                                }

                                @Override
                                public void onRejected(int count) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            item.setDownload_status(0);
                                            if (item.isIs_obb()) {
                                                dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                                            } else {
                                                if (item.isIs_data()) {
                                                    dbt.setStatusText(100, getResources().getString(R.string.download_DATA_TXT), true);
                                                } else {
                                                    dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                                                }
                                            }
                                            if (AppUtils.isActivityAlive(OriginalActivity.this)) {
                                                DownloadNoticeDialog dialog = new DownloadNoticeDialog(OriginalActivity.this);
                                                dialog.show();
                                            }
                                        }
                                    });
                                }

                                // Runs on the main thread when hasDia is set. A ready AdManager ad
                                // opens DownloadWatchVideoDialog; otherwise an ad load starts.
                                // Separately, a PureAd whose package is not installed opens
                                // PureAdDialog, so both dialogs can start from one call.
                                @Override
                                public void onShowAd(String pname, String urlIcon) {
                                    if (hasDia) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdManager adManager = AdManager.getInstance();
                                                if (adManager.isAdReady()) {
                                                    Intent intent = new Intent(HMApplication.getInstance(), DownloadWatchVideoDialog.class);
                                                    intent.putExtra("pname", pname);
                                                    intent.putExtra("url_icon", urlIcon);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    startActivity(intent);
                                                } else {
                                                    adManager.loadAd();
                                                }
                                                //pure
                                                PureAd nativeAd = PureAdManager.getAd();
                                                if (nativeAd != null) {
                                                    if (!AppUtils.isAppInstalled
                                                            (nativeAd.getPackageName())) {
                                                        Intent intent = new Intent(HMApplication.getInstance(), PureAdDialog.class);
                                                        intent.putExtra("pname", pname);
                                                        intent.putExtra("url_icon", urlIcon);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    // A declined gate restores idle with the plain app label, like the iamZT path.
                    if (item != null) {
                        if (dbt != null) {
                            item.setDownload_status(0);
                            dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                        }
                    }
                }
            }
        });
        // The callback above only runs if the dialog is shown. On a page that is no longer alive
        // the item stays at status 4.
        if (AppUtils.isActivityAlive(this)) {
            downloadGateDialog.showDialog();
        }
    }


    /**
     * Resets the button when a download of this package is deleted elsewhere, and hides the rating
     * prompt when this app is voted on. The delete actions match on the item's package name;
     * "votedapp" matches on orinilal_paceagename.
     */
    private class DownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Deleting a running download returns the button to idle. The label is bundle first
            // (via isBoundle), then OBB, then plain app.
            if ("downloadingdel".equals(intent.getAction())) {
                String url_id = intent.getStringExtra("url_id");
                if (item != null && url_id != null && url_id.equals(item.getPackagename())) {
                    if (dbt != null) {
                        item.setDownload_status(0);
                        if (isBoundle) {
                            dbt.setStatusText(100, getResources().getString(R.string.download_ByBndl_TXT), true);
                        } else {
                            if (item.isIs_obb()) {
                                dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                            } else {
                                dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                            }
                        }
                    }
                }
            }
            // Deleting a finished download also returns to idle, using the p_name extra and the
            // same label order.
            if ("downloadokdel".equals(intent.getAction())) {
                String p_name = intent.getStringExtra("p_name");
                if (item != null && p_name != null && p_name.equals(item.getPackagename())) {
                    if (dbt != null) {
                        item.setDownload_status(0);
                        if (isBoundle) {
                            dbt.setStatusText(100, getResources().getString(R.string.download_ByBndl_TXT), true);
                        } else {
                            if (item.isIs_obb()) {
                                dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                            } else {
                                dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                            }
                        }
                    }
                }
            }
            // Removing a simulated download also stops this page's async start task. The label
            // order here is OBB, then data, then app, with no bundle label.
            if ("downloadingfakedel".equals(intent.getAction())) {
                String url_id = intent.getStringExtra("url_id");
                if (item != null && url_id != null && url_id.equals(item.getPackagename())) {
                    if (dbt != null) {
                        if (task != null) {
                            // The stopped flag is set before cancel, so the task can see it even
                            // if cancellation is already under way.
                            task.stopped = true;
                            if (!task.isCancelled()) {
                                task.cancel(true);
                            }
                        }
                        item.setDownload_status(0);
                        if (item.isIs_obb()) {
                            dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                        } else {
                            if (item.isIs_data()) {
                                dbt.setStatusText(100, getResources().getString(R.string.download_DATA_TXT), true);
                            } else {
                                dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                            }
                        }
                    }
                }
            }
            if ("votedapp".equals(intent.getAction())) {
                String packageName = intent.getStringExtra("packagename");
                // orinilal_paceagename is set in initView, so this works even before the detail
                // has loaded.
                if (orinilal_paceagename.equals(packageName)) {
                    if (fl_ratingthisapp != null) {
                        fl_ratingthisapp.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search replaces this page: it finishes after starting SearchResultActivity.
            case R.id.appmain_search://进入搜索页
                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
                startActivityAnimation();
                finish();
                break;
            case R.id.fl_download://进入下载页
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                // Opening the downloads page clears the badge counter; onResume hides the badge
                // the next time a page resumes with count 0.
                HMApplication.getInstance().downloadCount = 0;
                break;
            case R.id.dbt:
                // On Android 11 (API 30) and later, OBB items need the install-unknown-apps
                // permission first. Without it RequestInstallDialog opens and the tap stops here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (item != null) {
                        if (item.isIs_obb()) {
                            if (!PermissionUtil.isInstallPermissionGranted(HMApplication.getInstance())) {
                                Intent intent = new Intent(HMApplication.getInstance(), RequestInstallDialog.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                }
                // httpclickDownload runs only with storage permission, either at once or from the
                // grant callback.
                if (PermissionUtil.hasStoragePermission(HMApplication.getInstance())) {
                    httpclickDownload();
                } else {
                    PermissionUtil.requestStoragePermission(this, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            httpclickDownload();
                        }
                    });
                }
                break;
            //左上角返回
            case R.id.iv_black:
                // Unlike the back key, this toolbar icon never opens HomeActivity.
                finishHaveAnimation();
                break;
            case R.id.iv_share:
                //分享到其他应用
                if (item != null) {
                    // The shared text is the app name plus its share URL. It needs a loaded item
                    // with a name.
                    if (item.getAppname() != null) {
                        LayoutUtil.shareText(this, "Download " + item.getAppname() + " apk latest version from EvdaBex: " +
                                item.getshareUrl(), "Share \u2018" + item.getAppname() + "\u2019 via");
                    }
                }
                break;
            // The "my notes" link behaves as a five-star rating tap.
            case R.id.my_notes_txt:
            case R.id.ll_five:
                writeRatingReviews(5);
                break;
            case R.id.ll_four:
                writeRatingReviews(4);
                break;
            case R.id.ll_three:
                writeRatingReviews(3);
                break;
            case R.id.ll_two:
                writeRatingReviews(2);
                break;
            case R.id.ll_one:
                writeRatingReviews(1);
                break;
            case R.id.sellallreviews:
                Intent intent = new Intent(HMApplication.getInstance(), ModReviewListActivity.class);
                // Type 0 is set on the shared item itself before it is passed to the review list.
                item.setType(0);
                intent.putExtra("modpdtpackagename", item);
                startActivity(intent);
                break;
            case R.id.ll_gomodlist://跳到mod页面
                // Coming from the mod list, just finishing returns to it. Otherwise
                // APPMainActivity opens with iamzt false, so no download starts there
                // automatically. The page finishes in both cases.
                if (fromModlist) {
                } else {
                    Intent intent1 = new Intent(getApplicationContext(), APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", item);
                    intent1.putExtra("bundle", bundle);
                    intent1.putExtra("iamzt", false);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.right_in_activity, R.anim.left_out_activity);
                }
                finishHaveAnimation();
                break;
            case R.id.ll_moredata:
                Intent mr = new Intent(HMApplication.getInstance(), AppReadMoreActivity.class);
                Bundle mbr = new Bundle();
                mbr.putParcelable("readmoreapp", item);
                mr.putExtra("bundle", mbr);
                startActivity(mr);
                startActivityAnimation();
                break;
        }
    }

    //按缓存时间显示模拟进度
    private void updateFakeProgressWithSchedule(int downloadLength) {
        // Starts simulated progress for cacheTime seconds with one tick per second, so 30 gives a
        // 30000 ms timer. Status 8 marks the item so onResume can notice when the simulated
        // download vanishes. Does nothing before the item is loaded.
        if (item == null) {
            return;
        }
        item.setDownload_status(8);
        countDownTimer = new CountDownTimer(downloadLength * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (FakeDownloadManager.getInstance().fakeInfos.containsKey(item.getPackagename())) {
                    FakeDownloadInfo info = (FakeDownloadInfo) FakeDownloadManager.getInstance().fakeInfos.get(item.getPackagename());
                    // Ticks only change the button while the page is showing and
                    // FakeDownloadManager still holds an entry for the package. A fake status 2
                    // shows the paused label.
                    if (info != null & isActivityShowing) {
                        if (info.getDownloadStatus() == 2) {
                            dbt.setStatusText(-1, getResources().getString(R.string.download_paused_TXT), false);
                            dbt.setPause(true);
                        } else {
                            //模拟进度，最多到80%
                            long randomSize = new Random().nextInt(4096000) + 1024000;
                            // The random step is 1,024,000 to 5,119,999 bytes and is applied only
                            // below 80% with fake status 0. Overshooting 80% multiplies by 0.81: a
                            // 10,000,000 total at 7,500,000 plus 2,000,000 reaches 95%, then drops
                            // to 7,695,000.
                            if (info.getDownloadedSize() * 1.0 / info.getTotalSize() < 0.8
                                    && info.getDownloadStatus() == 0) {
                                info.setDownloadedSize(info.getDownloadedSize() + randomSize);
                                if (info.getDownloadedSize() * 1.0 / info.getTotalSize() > 0.8) {
                                    info.setDownloadedSize((long) (info.getDownloadedSize() * 0.81));
                                }
                                // Writes the updated info and size back under url_id so other
                                // pages, and getData's fakeSizes check, see the same progress.
                                if (FakeDownloadManager.getInstance().fakeInfos.containsKey(info.getUrl_id())) {
                                    FakeDownloadManager.getInstance().fakeInfos.remove(info.getUrl_id());
                                    FakeDownloadManager.getInstance().fakeInfos.put(info.getUrl_id(), info);
                                    FakeDownloadManager.getInstance().fakeSizes.remove(info.getUrl_id());
                                    FakeDownloadManager.getInstance().fakeSizes.put(info.getUrl_id(), info.getDownloadedSize());
                                }
                                dbt.setFakeProgress(info.getDownloadedSize(), info.getTotalSize());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // At the end only a paused fake status changes the label; any other status just
                // unpauses the button.
                if (FakeDownloadManager.getInstance().fakeInfos.containsKey(item.getPackagename())) {
                    FakeDownloadInfo info = (FakeDownloadInfo) FakeDownloadManager.getInstance().fakeInfos.get(item.getPackagename());
                    if (info != null & isActivityShowing) {
                        //这里，仅供判断任务被暂停的情况，其它的无需更新
                        if (info.getDownloadStatus() == 2) {
                            dbt.setStatusText(-1, getResources().getString(R.string.download_paused_TXT), false);
                            dbt.setPause(true);
                        } else {
                            info.getDownloadedSize();
                            info.getTotalSize();
                            dbt.setPause(false);
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so ticks stop touching dbt after the page is gone. Listener
        // removal runs even when getData never registered them.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        DownloadEngine.getInstance().removeListener(statusUpdater);
        removeFixTaskListener();
        if (updateBtReceiver != null) {
            LocalBroadcastManager.getInstance(HMApplication.getInstance()).unregisterReceiver(updateBtReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default finish never runs; backJ finishes instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJ();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created in initView. The null check in onDestroy only matters if initView did not get that
     * far.
     */
    private DownloadStatusReceiver updateBtReceiver;

    @Override
    public void onPause() {
        super.onPause();
        // Stops simulated-progress ticks from updating the button while the page is hidden.
        isActivityShowing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tv_download_count != null) {
            int downloadCount = HMApplication.getInstance().downloadCount;
            // A negative count is reset to 0 along with hiding the badge.
            if (downloadCount <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText("" + downloadCount);
            }
        }
        isActivityShowing = true;
        if (item != null) {
            int downloadStatus = item.getDownload_status();
            // A simulated download whose entries have vanished from both fake maps was removed
            // while the page was hidden. A running task is cancelled, and the button returns to
            // idle.
            if (downloadStatus == 8) {
                if (!FakeDownloadManager.getInstance().fakeInfos.containsKey(item.getPackagename()) &&
                        !FakeDownloadManager.getInstance().fakeSizes.containsKey(item.getPackagename())) {
                    // The brief status 4 is replaced by 0 a few lines down in the same call, so no
                    // tap can observe it.
                    item.setDownload_status(4);
                    if (task != null) {
                        task.stopped = true;
                        if (!task.isCancelled()) {
                            task.cancel(true);
                        }
                    }
                    item.setDownload_status(0);
                    if (item.isIs_obb()) {
                        dbt.setStatusText(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                    } else {
                        if (item.isIs_data()) {
                            dbt.setStatusText(100, getResources().getString(R.string.download_DATA_TXT), true);
                        } else {
                            dbt.setStatusText(100, getResources().getString(R.string.download_app_TXT), true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reviews need a downloaded app (isIsdownloaded). Otherwise only a toast appears. The star
     * count from the tapped row goes to SendReviewActivity with is_mod 0 and this page's package
     * name.
     */
    private void writeRatingReviews(int star) {
        if (!isIsdownloaded) {
            Toast.makeText(this, getResources().getText(R.string.writerating_toast), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(HMApplication.getInstance(), SendReviewActivity.class);
            intent.putExtra("is_mod", 0);
            intent.putExtra("appTitle", item.getAppname());
            intent.putExtra("appurlid", orinilal_paceagename);
            intent.putExtra("reviewFromWhere", "orginalPage");
            intent.putExtra("ratingNum", star);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in_activity, R.anim.left_out_activity);
        }
    }
}
