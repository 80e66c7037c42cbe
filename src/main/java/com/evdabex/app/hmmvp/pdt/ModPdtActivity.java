/*
 * Shows one mod's detail page. The mod arrives as an EvdaBex in the "bundle" extra, and its
 * package name is used to load full details and screenshots through ModDataApi, which then fill
 * the header, stats, security badge, rating bars, description and a first page of reviews. The
 * download button follows tp_mod's numeric download status. Taps routed through httpclickDownload
 * change it, and so do the DownloadEngine listener, the DownloadManager observer
 * fixAutoTaskListenser, two local broadcast receivers, and a CountDownTimer that advances
 * simulated progress held in FakeDownloadManager. The engine listener and observer are added only
 * after details arrive, and onDestroy removes them together with both receivers and the timer. The
 * page also sends working or not-working reports, with an optional compressed picture, and handles
 * review reporting, deletion, voting, translation and hot/new sorting.
 */
package com.evdabex.app.hmmvp.pdt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.evdabex.app.dialog.DownloadNoticeDialog;
import com.evdabex.app.dialog.DownloadGateDialog;
import com.evdabex.app.dialog.GateDialog;
import com.evdabex.app.dialog.RequestInstallDialog;
import com.evdabex.app.dialog.VirusTotalDialog;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.evdabex.app.receivers.HappyLocalBroadcastReceiver;
import com.secmtp.sdk.core.api.AdError;

import listener.DownloadStatusListener;

import queue.DownloadEngine;

import fake.FakeDownloadManager;

import db.DownloadDao;

import apkcache.ApkCacheHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.FontUtil;
import util.ImageLoader;
import app.util.PermissionUtil;
import app.util.LayoutUtil;
import app.util.AppUtils;
import app.util.AppConfig;

import api.IntCallback;

import compress.CompressCallback;
import compress.ImageCompressor;

import download.DownloadManager;
import download.DownloadChecker;

import listeners.FixTaskListener;

import model.HeadResult;

import org.xutils.ex.DbException;

import cache.TaskCacheUtil;
import common.ThemeUtil;

import ads.AdManager;

import modapi.ModDataApi;
import modapi.ModDataCallback;
import api.ReviewApi;
import callback.ReviewListCallback;

import task.DownloadTask;

import downloader.DownloadRecordHelper;
import downloader.DownloadCallback;
import downloader.DownloadHelper;


import spacecheck.SpaceChecker;

import installer.ApkInstallChecker;

/**
 * A single onClick switch serves every view registered with setOnClickListener(this) in initHeard
 * and initWorkingNoWorkingView. getModPdtData reads tp_mod, which initView fills from the intent,
 * so details load only if initView has run before initData.
 */
public class ModPdtActivity extends HappyBaseActivity implements View.OnClickListener {
    /**
     * Review list adapter created in initHeard. getPlData adds or replaces its pages, and
     * reviewListListener removes deleted items straight from its data list.
     */
    private ReviewsListAdapter adapter;
    private RatingBar rating_ratingBar;
    private TextView votes_num, ratingreviews_title, five, four, three, two, one, rating_num_mid;
    /**
     * ll_download and ll_pingfen appear after details load. ll_hpt hosts the alternate download
     * view, ll_noworking the reason row, ll_up_pic the picture row and ll_noNetWord the offline
     * banner.
     */
    private LinearLayout ll_download, ll_mod_dq, ll_pingfen, ll_modinfo, ll_trusted, ll_moredata, ll_noNetWord, ll_up_pic,
            ll_hpt, ll_noworking;
    private ImageView appmain_feedback, modpdt_share, modpdtBlack, ll_trusted_iv, appmain_search, close_one, iv_one, iv_tppics;
    private RecyclerView rv_shoots, user_pl_lrecycleview;
    private DownloadBT dwnloadbt;
    /**
     * The mod on show. It starts as the parcelable passed in the intent and is replaced by the
     * server copy in onLoaded. Its download status drives every button decision: httpclickDownload
     * dispatches on it, and the listeners, receivers and timer rewrite it, using the values 0, 1,
     * 2, 3, 4, 5, 7, 8 and 9 seen in this class.
     */
    private EvdaBex tp_mod;
    private TextView tv_size_num, tv_size_des, tv_install_num, tv_des, tv_reviews, tv_reviews_des, tv_reviews_num, tv_size, tv_install_des, tv_title, tv_100work,
            tv_100work_des, tv_appinstall, all_revires_num, tv_more, destitle, dmcafeature;

    private TextView ll_goappmain, modfeature, mod_version, writecomment_tv;
    private Button bt_submit;
    private TextView tv_noannoyingpop, tv_hpt, ll_trusted_tv, tv_download_count, tab_verified, tab_recommend;
    private LinearLayout ll_herd_two;
    private CheckBox cb_working, cb_notworking;
    private RelativeLayout modpdtheard, rl1;
    private ImageView modIcon;
    private TextView tipss;
    /**
     * currentDownloadingTaskId is written by statusUpdater for every status change it sees,
     * whether or not it belongs to this mod. fixAutoTaskListenser reads it to decide whether its
     * progress may be drawn.
     */
    private String tcategoryType, tsubcatOrcat, currentDownloadingTaskId;

    /**
     * Star bars, five first. setFiveTiao sets their progress and, in its fallback, also their
     * maximum.
     */
    private ProgressBar my_progress1, my_progress2, my_progress3, my_progress4, my_progress5;
    /**
     * Star counts copied by setFiveTiao. haha holds them five-star first so the maximum search
     * covers all five.
     */
    private int oneNum, twoNum, threeNum, fourNum, fiveNum;
    private int[] haha;
    /**
     * selectedImageUri keeps the last picked image, but a virus report sends picUrl, not this.
     */
    private Uri selectedImageUri;
    /**
     * Request code passed to startActivityForResult in clickImage and matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 9002;
    private TextView modname;
    private AppScreenShotsAdapter appImageGalleryAdapter;

    /**
     * Review sort sent to ReviewApi. It starts as "hot" in initView and flips between "hot" and
     * "new" only through onHotClick and onNewClick.
     */
    private String ORDER_TYPE;

    private boolean tv_downloaded;
    /**
     * startDownload makes onLoaded perform a button tap once details arrive. fromModlist stops the
     * link to the app page from opening APPMainActivity. isActivityShowing gates the
     * simulated-progress timer. hideDownloadBt forces the alternate download view.
     */
    private boolean onResumestartBtloop = false, startDownload = false, fromModlist = false, isActivityShowing, hideDownloadBt = false;
    /**
     * fl_workingnoworking is the report panel, hidden after a successful report. fl_download opens
     * DownloadActivity.
     */
    private FrameLayout fl_workingnoworking, fl_download;
    private TextView tv_installP, tv_downloadP, tv_needP, tv_otherP, tv_vr;
    private EditText et_content;
    private ProgressWheel progress_wheel;
    /**
     * Chosen report reason. The empty string means none is chosen, and then bt_submit asks for
     * one.
     */
    private String problemType = "";
    /**
     * Progress bar of the alternate download view, drawn by initBTDes.
     */
    private ProgressBar pb_hpt;
    private Typeface typeface;
    /**
     * Local receiver registered at the end of initHeard and unregistered in onDestroy.
     */
    private DownloadUpdateReceiver updateBtReceiver;
    /**
     * isIsdownloaded must be true before reviews can be written or reports sent. It is set when
     * the server copy says the mod was downloaded, when a download of this mod completes, or when
     * initBTDes sees status 1. isGoHome makes backJ open HomeActivity first.
     */
    private boolean isIsdownloaded = false, isGoHome = false;
    /**
     * Last engine status type seen by statusUpdater. fixAutoTaskListenser draws nothing while it
     * is 3.
     */
    private Byte currentDownloadingType;

    /**
     * VirusTotal values copied in onLoaded and handed unchanged to VirusTotalDialog when
     * ll_trusted is tapped.
     */
    private String virustotalUrl, virustotalLevel, virustotalTitle, virustotalDes;
    /**
     * Card of the alternate download view. initBTDes makes it clickable when it draws status 2.
     */
    private CardView download_ht;
    /**
     * Timer of updateFakeProgressWithSchedule. onDestroy cancels it so later ticks stop touching
     * views.
     */
    CountDownTimer countDownTimer;
    /**
     * Async task that onResume and the downloadingfakedel broadcast stop and cancel when it is
     * non-null.
     */
    DownloadHelper.DownloadAsyncTask task;


    /**
     * Registers the bt_change_* receiver before the detail request, so broadcasts sent during
     * loading are heard. They change nothing until ll_hpt is visible.
     */
    @Override
    protected void initData() {
        super.initData();
        initReceiver();
        getModPdtData();
        refreshAd();
    }

    /**
     * Without a non-empty package name no request is made. The download area and review list then
     * stay hidden as initHeard left them, and no engine listener is added.
     */
    private void getModPdtData() {
        if (tp_mod != null && tp_mod.getPackagename() != null && !"".equals(tp_mod.getPackagename())) {
            ModDataApi.loadModData(tp_mod.getPackagename(), new ModDataCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoaded(EvdaBex mod, ArrayList screenShots) {
                    // a page left before the answer came adds no listeners that onDestroy removed
                    if (!AppUtils.isActivityAlive(ModPdtActivity.this)) {
                        return;
                    }
                    // Page 1 replaces whatever the adapter held, so a reload starts the review
                    // list over.
                    getPlData(1);
                    progress_wheel.setVisibility(View.GONE);
                    user_pl_lrecycleview.setVisibility(View.VISIBLE);
                    ll_download.setVisibility(View.VISIBLE);
                    // tp_mod is still the intent copy here and is swapped just below.
                    // statusUpdater and fixAutoTaskListenser read tp_mod each time they fire, so
                    // they follow the swap.
                    DownloadEngine.getInstance().addListener(statusUpdater);
                    addFixTaskListener();
                    ll_pingfen.setVisibility(View.VISIBLE);
                    // Already downloaded, so reviews and reports become possible. A mod already
                    // rated hides the rating block. Otherwise the review list is nudged one pixel
                    // after 150 ms, as onCompleted also does.
                    if (mod.isIsdownloaded()) {
                        tv_downloaded = true;
                        isIsdownloaded = true;
                        if (mod.isIsrate()) {
                            ll_pingfen.setVisibility(View.GONE);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    user_pl_lrecycleview.scrollBy(0, 1);
                                }
                            }, 150);

                        }

                    }
                    // From here on every read uses the server copy, including its download status
                    // and cache time.
                    tp_mod = mod;
                    // The alternate download view is used when has_hPt is 1, AppUtils.isNotX86 is
                    // true and FakeDownloadManager holds no simulated size for the package. If any
                    // of these fails, the DownloadBT is shown. hideDownloadBt from the intent
                    // overrides the choice just below, even when has_hPt is not 1.
                    if (mod.getHas_hPt() == 1 && AppUtils.isNotX86()
                            && !FakeDownloadManager.getInstance().fakeSizes.containsKey(tp_mod.getPackagename())) {
                        ll_hpt.setVisibility(View.VISIBLE);
                        dwnloadbt.setVisibility(View.GONE);
                        initBTDes(tp_mod);
                        onResumestartBtloop = true;
                    } else {
                        ll_hpt.setVisibility(View.GONE);
                        dwnloadbt.setVisibility(View.VISIBLE);
                    }
                    if (hideDownloadBt) {
                        ll_hpt.setVisibility(View.VISIBLE);
                        dwnloadbt.setVisibility(View.GONE);
                    }

                    ImageLoader.load(ModPdtActivity.this, tp_mod.getIcon(), modIcon);
                    modname.setText(mod.getAppname());
                    // The version gets a V prefix, so "2.1" reads "V2.1".
                    mod_version.setText("V" + mod.getVersion());
                    tv_100work_des.setText(mod.getwork100Count());

                    tv_install_num.setText(mod.getWeekly_hits());
                    tv_install_des.setText(mod.getWeekly_hitsDW());
                    tv_size_num.setText(mod.getSize());
                    tv_size_des.setText(mod.getSizeDW());
                    tv_reviews_num.setText(mod.getRatingCountShow());
                    tv_reviews_des.setText(mod.getRating());

                    tv_des.setText(tp_mod.getDetail_des());
                    // A null or empty short description hides the whole mod-info block rather than
                    // showing empty text.
                    if (mod.getShort_des() != null && !"".equals(mod.getShort_des())) {
                        modfeature.setText(mod.getShort_des());
                    } else {
                        ll_modinfo.setVisibility(View.GONE);
                    }
                    // The DMCA banner is HTML. LinkMovementMethod makes its links tappable, and
                    // link text is drawn in grey.
                    if (mod.getdmcaBanner() != null && !"".equals(mod.getdmcaBanner())) {
                        dmcafeature.setVisibility(View.VISIBLE);
                        dmcafeature.setClickable(true);
                        dmcafeature.setLinkTextColor(Color.parseColor("#808080"));
                        dmcafeature.setMovementMethod(LinkMovementMethod.getInstance());
                        dmcafeature.setText(Html.fromHtml(mod.getdmcaBanner()));

                    } else {
                        dmcafeature.setVisibility(View.GONE);
                    }
                    // The verified tag, the latest-version tag and the no-annoying-popup note each
                    // follow one boolean from the server copy.
                    if (mod.getIsVerified()) {
                        tab_verified.setVisibility(View.VISIBLE);

                    } else {
                        tab_verified.setVisibility(View.GONE);

                    }
                    if (mod.getAnnoyingPopup()) {
                        tv_noannoyingpop.setVisibility(View.VISIBLE);
                    } else {
                        tv_noannoyingpop.setVisibility(View.GONE);
                    }

                    // Kept for VirusTotalDialog, which opens when ll_trusted is tapped.
                    virustotalUrl = mod.getvirustotalUrl();
                    virustotalLevel = mod.getVirustotalLevel();
                    virustotalTitle = mod.getVirustotalTitle();
                    virustotalDes = mod.getVirustotalDes();

                    // Only the strings "0" to "5" show the badge; null or anything else shows
                    // ll_mod_dq instead. "0" to "2" read Trusted with its icon but still fall back
                    // to ll_mod_dq when the scan URL is null or empty. "3" reads Scanned and "4"
                    // or "5" read Unverified, both without the icon. For example, level "1" with
                    // an empty URL sets the Trusted text yet hides ll_trusted.
                    if ("0".equals(virustotalLevel) || "1".equals(virustotalLevel) || "2".equals(virustotalLevel)
                            || "3".equals(virustotalLevel) || "4".equals(virustotalLevel) || "5".equals(virustotalLevel)) {
                        ll_trusted.setVisibility(View.VISIBLE);
                        ll_mod_dq.setVisibility(View.GONE);
                        if ("0".equals(virustotalLevel) || "1".equals(virustotalLevel) || "2".equals(virustotalLevel)) {
                            ll_trusted_iv.setVisibility(View.VISIBLE);
                            ll_trusted_tv.setText("Trusted");
                            if (virustotalUrl != null && !"".equals(virustotalUrl)) {
                                ll_trusted.setVisibility(View.VISIBLE);
                                ll_mod_dq.setVisibility(View.GONE);
                            } else {
                                ll_trusted.setVisibility(View.GONE);
                                ll_mod_dq.setVisibility(View.VISIBLE);
                            }


                        } else if ("3".equals(virustotalLevel)) {
                            ll_trusted_iv.setVisibility(View.GONE);
                            ll_trusted_tv.setText("Scanned");
                        } else if ("4".equals(virustotalLevel) || "5".equals(virustotalLevel)) {
                            ll_trusted_iv.setVisibility(View.GONE);
                            ll_trusted_tv.setText("Unverified");
                        }

                    } else {
                        ll_trusted.setVisibility(View.GONE);
                        ll_mod_dq.setVisibility(View.VISIBLE);
                    }
                    if (mod.getIsLatestversion()) {
                        tab_recommend.setVisibility(View.VISIBLE);
                    } else {
                        tab_recommend.setVisibility(View.GONE);
                    }
                    // Fills the average, the vote count and the five bars. Its own catch stops a
                    // bad number from cutting short the rest of onLoaded.
                    setFiveTiao(mod);
                    // Button state is restored only for the standard DownloadBT, because the
                    // alternate view was already drawn by initBTDes above.
                    if (dwnloadbt.getVisibility() == View.VISIBLE) {
                        // Status 0 with a non-zero cache time starts the simulated progress.
                        // Status goes to 4, then updateFakeProgressWithSchedule sets 8 at once and
                        // runs for cacheTime seconds; for example, 30 gives 30 one-second ticks.
                        // Otherwise the idle label is chosen with obb checked before data, the
                        // reverse of initBTDes.
                        if (mod.getDownload_status() == 0) {
                            if (mod.getCacheTime() != 0) {
                                mod.setDownload_status(4);
                                updateFakeProgressWithSchedule(mod.getCacheTime());
                            } else {
                                if (mod.isIs_obb()) {
                                    dwnloadbt.setButtonState(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                                } else if (mod.isIs_data()) {
                                    dwnloadbt.setButtonState(100, getResources().getString(R.string.download_DATA_TXT), true);
                                } else {
                                    dwnloadbt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);
                                }
                            }

                        } else if (mod.getDownload_status() == 5) {
                            dwnloadbt.setButtonState(-1, getResources().getString(R.string.installing_TXT), false);
                        } else if (mod.getDownload_status() == 2) {
                            Byte state = DownloadEngine.getInstance().getTaskStatus(mod.getDownload_url(), mod.getDownload_path());
                            if (state == 0) {
                                if (mod.getDownload_url() == null) {
                                    dwnloadbt.setButtonState(-1, getString(R.string.download_paused_TXT), false);
                                    dwnloadbt.setPause(true);
                                    dwnloadbt.setBtStatus((byte) -1);
                                }
                            } else {
                                int taskId = DownloadEngine.getInstance().getTaskId(mod.getDownload_url(), mod.getDownload_path());
                                long downloadedBytes = DownloadEngine.getInstance().getDownloadedBytes(taskId);
                                long totalBytes = DownloadEngine.getInstance().getTotalBytes(taskId);
                                if (mod.isBigFile()) {
                                    if (mod.getDownload_url() == null) {
                                        dwnloadbt.setButtonState(-1, getString(R.string.download_paused_TXT), false);
                                        dwnloadbt.setPause(true);
                                        dwnloadbt.setBtStatus((byte) -1);
                                    } else {
                                        // bigFileSizes may lack the package or hold a value that
                                        // is not a Long. The unboxing or cast failure is caught
                                        // and the child size stays 0.
                                        float bfChildSize = 0;
                                        try {
                                            bfChildSize = (Long) HMApplication.getInstance().bigFileSizes.get(mod.getPackagename());
                                        } catch (Exception e) {
                                        }
                                        dwnloadbt.updateProgressDetail(ModPdtActivity.this, state, downloadedBytes, totalBytes, true, mod.getFullSize(), bfChildSize);
                                    }
                                } else {
                                    dwnloadbt.updateProgressDetail(ModPdtActivity.this, state, downloadedBytes, totalBytes, false, mod.getFullSize(), 0);
                                }
                            }
                        } else if (mod.getDownload_status() == 1) {
                            dwnloadbt.setButtonState(0, getResources().getString(R.string.installapk_TXT), false);
                        }
                    }

                    // Screenshots are added only when the list is non-empty. Otherwise the strip
                    // keeps the visibility the layout gives it.
                    if (screenShots != null && screenShots.size() > 0) {
                        rv_shoots.setVisibility(View.VISIBLE);
                        appImageGalleryAdapter.addDataList(screenShots, true);
                        appImageGalleryAdapter.notifyDataSetChanged();
                    }
                    modpdtheard.setVisibility(View.VISIBLE);
                    ll_herd_two.setVisibility(View.VISIBLE);

                    // The report panel appears only for a mod the server copy does not mark as
                    // working.
                    boolean iswork = mod.getIsWorking();
                    if (iswork) {
                        fl_workingnoworking.setVisibility(View.GONE);
                    } else {
                        fl_workingnoworking.setVisibility(View.VISIBLE);
                    }
                    // Binds the report views on each successful load, which also resets the reason
                    // row, picture row and preview to hidden.
                    initWorkingNoWorkingView();
                    String tcatandsca = mod.getrecommendCatorSubcat();
                    String tcca = mod.getrecommendCategoryID();
                    if (tcca != null) {
                        "".equals(tcca);
                    }


                    // A download requested by the caller is started by a simulated tap only now,
                    // so httpclickDownload sees the server status instead of the intent copy.
                    if (startDownload && tp_mod != null && dwnloadbt != null) {
                        dwnloadbt.performClick();
                    }


                }

                @Override
                public void onError(String desc) {
                    // On failure the download area and review list stay hidden, and no engine
                    // listener or fixAutoTaskListenser is added.
                    progress_wheel.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.appdetail_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Draws the alternate download view from the status alone. 9 shows 0%. 1 shows the install
     * label and marks the mod downloaded. 2 shows the stored btProgress percent and makes the card
     * clickable. Any other value shows an idle label with the progress_bar_background_d drawable
     * and main_txt_coro color, choosing data, then obb, then bundle, then app. The bt_change_*
     * receiver calls this after setting status 1, 2 or 0.
     */
    private void initBTDes(EvdaBex mod) {
        int tpstate = mod.getDownload_status();
        if (tpstate == 9) {
            tv_hpt.setText("0%");
            pb_hpt.setProgress(0);
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_background));
            tv_hpt.setTextColor(getResources().getColor(R.color.white));
        } else if (tpstate == 1) {
            tv_hpt.setText(getResources().getString(R.string.installapk_TXT));
            pb_hpt.setProgress(0);
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_background));
            tv_hpt.setTextColor(getResources().getColor(R.color.white));
            isIsdownloaded = true;
        } else if (tpstate == 2) {
            // btProgress is both the text and the bar value, so 37 reads "37%".
            tv_hpt.setText(mod.getbtProgress() + "%");
            pb_hpt.setProgress(mod.getbtProgress());
            download_ht.setClickable(true);
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_background));
            tv_hpt.setTextColor(getResources().getColor(R.color.white));
        } else {
            pb_hpt.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_background_d));
            tv_hpt.setTextColor(getResources().getColor(R.color.main_txt_coro));
            if (mod.isIs_data()) {
                tv_hpt.setText(getResources().getString(R.string.download_DATA_TXT));
            } else if (mod.isIs_obb()) {
                tv_hpt.setText(getResources().getString(R.string.download_DATA_OBB_TXT));
            } else if (mod.getIsBoundle()) {
                tv_hpt.setText(getResources().getString(R.string.download_ByBndl_TXT));
            } else {
                tv_hpt.setText(getResources().getString(R.string.download_app_TXT));
            }


        }
    }

    /**
     * Each bar is its count divided by the largest count, times 100, truncated: counts 40, 10, 5,
     * 3 and 2 give 100, 25, 12, 7 and 5. With every count 0 the division is 0/0, NaN casts to 0,
     * and every bar is empty. A rating that does not parse as a float throws before the vote count
     * and bars are set, and the catch swallows it.
     */
    private void setFiveTiao(EvdaBex mod) {
        try {
            rating_num_mid.setText(mod.getRating());
            rating_ratingBar.setRating(Float.parseFloat(mod.getRating()));
            votes_num.setText(mod.getVores_num());
            fiveNum = mod.getFive_num();
            fourNum = mod.getFour_num();
            threeNum = mod.getThree_num();
            twoNum = mod.getTwo_num();
            oneNum = mod.getOne_num();
            haha = new int[5];
            haha[0] = fiveNum;
            haha[1] = fourNum;
            haha[2] = threeNum;
            haha[3] = twoNum;
            haha[4] = oneNum;
            // 初始值选第一个数字
            int max = fiveNum;

            for (int i = 0; i < haha.length; i++) {
                if (max < haha[i]) {  // 如果被比较的
                    // 数字比max大，更新max的值
                    max = haha[i];
                }
            }

            // The float cast keeps the ratio fractional. Integer division would give only 0 or
            // 100.
            my_progress5.setProgress((int) ((float) fiveNum / max * 100));
            my_progress4.setProgress((int) ((float) fourNum / max * 100));
            my_progress3.setProgress((int) ((float) threeNum / max * 100));
            my_progress2.setProgress((int) ((float) twoNum / max * 100));
            my_progress1.setProgress((int) ((float) oneNum / max * 100));
            // Integer.valueOf throws on a non-numeric vote count, and the catch then skips the
            // fallback below.
            int votesl = Integer.valueOf(mod.getVores_num());

            // With at least 30 votes and every bar empty, the bars are rescaled to a maximum of 50
            // and filled from the vote count. The three-star bar gets a random 20 to 25, and the
            // other four each get a third of the rest. For 80 votes and a draw of 22, each other
            // bar gets (80 - 22) / 3 = 19 out of 50.
            if (votesl >= 30 && my_progress1.getProgress() == 0 && my_progress2.getProgress() == 0 && my_progress3.getProgress() == 0 && my_progress4.getProgress() == 0 && my_progress5.getProgress() == 0) {
                my_progress5.setMax(50);
                my_progress4.setMax(50);
                my_progress3.setMax(50);
                my_progress2.setMax(50);
                my_progress1.setMax(50);
                Random rand = new Random();
                int rand_int1 = rand.nextInt(6) + 20;
                int ht = (votesl - rand_int1) / 3;
                my_progress3.setProgress(rand_int1);
                my_progress5.setProgress(ht);
                my_progress4.setProgress(ht);
                my_progress2.setProgress(ht);
                my_progress1.setProgress(ht);
            }

        } catch (Exception e) {

        }
    }

    /**
     * The intent must carry a "bundle" extra, because the bundle is dereferenced without a check
     * before tp_mod is read from it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_modpdt_main);
        isActivityShowing = true;
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        tp_mod = bundle.getParcelable("modpdt");
        startDownload = intent.getBooleanExtra("startDownload", false);
        fromModlist = intent.getBooleanExtra("frommodlist", false);
        hideDownloadBt = intent.getBooleanExtra("hidedownloadbt", false);
        if (tp_mod != null) {
            // ApkCacheHelper.cacheApk runs off the main thread. The field is checked again inside
            // because onLoaded may replace it in the meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tp_mod != null) {
                        ApkCacheHelper.cacheApk(tp_mod.getDownload_path(), tp_mod.getPackagename(), tp_mod.getVersion());
                    }
                }
            }).start();
        }


        // typeface must be set before initHeard, which applies it to the text views it binds.
        ORDER_TYPE = "hot";
        typeface = FontUtil.getTypeface();


        initHeard();
        showAD();


    }


    /**
     * Binds the header, stats, description, rating and review views. It hides the parts that fill
     * in only after a successful load, and registers DownloadUpdateReceiver at the end.
     */
    private void initHeard() {
        dwnloadbt = (DownloadBT) findViewById(R.id.download_bt);
        dwnloadbt.setmyProgressHeightAndRadius(44);
        dwnloadbt.setOnClickListener(this);


        download_ht = (CardView) findViewById(R.id.download_hpt);
        download_ht.setOnClickListener(this);
        pb_hpt = (ProgressBar) findViewById(R.id.pb_hpt);
        tv_hpt = (TextView) findViewById(R.id.tv_hpt);
        tv_hpt.setSelected(true);
        tv_hpt.setTypeface(typeface, Typeface.BOLD);
        ll_hpt = (LinearLayout) findViewById(R.id.ll_htp);
        ll_hpt.setVisibility(View.GONE);
        ll_goappmain = (TextView) findViewById(R.id.ll_goappmain);
        ll_goappmain.setTypeface(typeface);
        ll_goappmain.setOnClickListener(this);
        modpdtBlack = (ImageView) findViewById(R.id.modpdt_black);
        modpdtBlack.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.INVISIBLE);
        appmain_search = (ImageView) findViewById(R.id.appmain_search);
        appmain_search.setOnClickListener(this);
        fl_download = (FrameLayout) findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_download_count.setTypeface(typeface);

        appmain_feedback = (ImageView) findViewById(R.id.appmain_feedback);
        appmain_feedback.setVisibility(View.GONE);
        modpdt_share = (ImageView) findViewById(R.id.bt_modpdt_share);
        modpdt_share.setVisibility(View.VISIBLE);
        modpdt_share.setOnClickListener(this);

        modIcon = (ImageView) findViewById(R.id.modIcon);
        modname = (TextView) findViewById(R.id.modname);
        modname.setTypeface(typeface, Typeface.BOLD);
        modname.setSelected(true);

        mod_version = (TextView) findViewById(R.id.mod_version);
        mod_version.setTypeface(typeface, Typeface.BOLD);

        ll_mod_dq = (LinearLayout) findViewById(R.id.ll_mod_dq);
        ll_trusted = (LinearLayout) findViewById(R.id.ll_trusted);
        ll_trusted.setOnClickListener(this);


        ll_trusted_iv = (ImageView) findViewById(R.id.ll_trusted_iv);
        ll_trusted_tv = (TextView) findViewById(R.id.ll_trusted_tv);
        ll_trusted_tv.setTypeface(typeface);
        tab_verified = (TextView) findViewById(R.id.tab_verified);
        tab_recommend = (TextView) findViewById(R.id.tab_recommend);
        tab_verified.setTypeface(typeface);
        tab_recommend.setTypeface(typeface);
        tv_noannoyingpop = (TextView) findViewById(R.id.tv_noannoyingpop);
        tv_noannoyingpop.setTypeface(typeface);

        modpdtheard = (RelativeLayout) findViewById(R.id.modpdtheard);
        ll_herd_two = (LinearLayout) findViewById(R.id.ll_herd_two);
        fl_workingnoworking = (FrameLayout) findViewById(R.id.fl_workingnoworking);
        tv_100work = (TextView) findViewById(R.id.tv_100work);
        tv_100work_des = (TextView) findViewById(R.id.tv_100work_des);
        tv_100work.setTypeface(typeface);
        tv_100work_des.setTypeface(typeface, Typeface.BOLD);

        tv_appinstall = (TextView) findViewById(R.id.tv_appinstall);
        // Only an exact "Install" label becomes "Installs"; any other text is left as the layout
        // gives it.
        try {
            if ("Install".equals(tv_appinstall.getText().toString())) {
                tv_appinstall.setText("Installs");
            }
        } catch (Exception e) {

        }
        tv_install_num = (TextView) findViewById(R.id.tv_install_num);
        tv_install_des = (TextView) findViewById(R.id.tv_install_des);
        tv_appinstall.setTypeface(typeface);
        tv_install_num.setTypeface(typeface, Typeface.BOLD);
        tv_install_des.setTypeface(typeface, Typeface.BOLD);
        tv_reviews = (TextView) findViewById(R.id.tv_reviews);
        tv_reviews.setTypeface(typeface);
        tv_reviews_des = (TextView) findViewById(R.id.tv_reviews_des);
        tv_reviews_des.setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.tv_ratings_title)).setTypeface(typeface);
        tv_reviews_num = (TextView) findViewById(R.id.tv_reviews_num);
        tv_reviews_num.setTypeface(typeface, Typeface.BOLD);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_size.setTypeface(typeface);
        tv_size_num = (TextView) findViewById(R.id.tv_size_num);
        tv_size_num.setTypeface(typeface, Typeface.BOLD);
        tv_size_des = (TextView) findViewById(R.id.tv_size_des);
        tv_size_des.setTypeface(typeface, Typeface.BOLD);
        ll_modinfo = (LinearLayout) findViewById(R.id.ll_modinfo);
        tipss = (TextView) findViewById(R.id.tipss);
        tipss.setTypeface(typeface, Typeface.BOLD);
        modfeature = (TextView) findViewById(R.id.modfeature);
        modfeature.setTypeface(typeface);
        rv_shoots = (RecyclerView) findViewById(R.id.rv_shoots);
        // The screenshot strip scrolls sideways, and its layout manager and adapter use the
        // application context.
        LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(HMApplication.getInstance());
        layoutManagerHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_shoots.setLayoutManager(layoutManagerHorizontal);
        appImageGalleryAdapter = new AppScreenShotsAdapter(HMApplication.getInstance());
        rv_shoots.setAdapter(appImageGalleryAdapter);

        rv_shoots.setNestedScrollingEnabled(false);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_des.setTypeface(typeface);

        ll_moredata = (LinearLayout) findViewById(R.id.ll_moredata);
        ll_moredata.setOnClickListener(this);
        destitle = (TextView) findViewById(R.id.destitle);
        destitle.setTypeface(typeface, Typeface.BOLD);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setTypeface(typeface);
        dmcafeature = (TextView) findViewById(R.id.dmcafeature);
        dmcafeature.setTypeface(typeface);
        dmcafeature.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_description_title)).setTypeface(typeface, Typeface.BOLD);

        ll_pingfen = (LinearLayout) findViewById(R.id.ll_pingfen);

        writecomment_tv = (TextView) findViewById(R.id.writecomment_tv);
        writecomment_tv.setTypeface(typeface);
        writecomment_tv.setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.one_ll)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.two_ll)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.three_ll)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.four_ll)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.five_ll)).setOnClickListener(this);

        ratingreviews_title = (TextView) findViewById(R.id.ratingreviews_title);
        ratingreviews_title.setTypeface(typeface, Typeface.BOLD);
        five = (TextView) findViewById(R.id.five);
        five.setTypeface(typeface);
        four = (TextView) findViewById(R.id.four);
        four.setTypeface(typeface);
        three = (TextView) findViewById(R.id.three);
        three.setTypeface(typeface);
        two = (TextView) findViewById(R.id.two);
        two.setTypeface(typeface);
        one = (TextView) findViewById(R.id.one);
        one.setTypeface(typeface);
        my_progress5 = (ProgressBar) findViewById(R.id.my_progress5);
        my_progress4 = (ProgressBar) findViewById(R.id.my_progress4);
        my_progress3 = (ProgressBar) findViewById(R.id.my_progress3);
        my_progress2 = (ProgressBar) findViewById(R.id.my_progress2);
        my_progress1 = (ProgressBar) findViewById(R.id.my_progress1);
        rating_num_mid = (TextView) findViewById(R.id.rating_num_mid);
        rating_num_mid.setTypeface(typeface, Typeface.BOLD);

        rating_ratingBar = (RatingBar) findViewById(R.id.rating_ratingBar);
        votes_num = (TextView) findViewById(R.id.votes_num);
        votes_num.setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_votes_des)).setTypeface(typeface);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // Hidden until onLoaded succeeds, so no download tap can run before tp_mod holds server
        // data.
        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        ll_download.setVisibility(View.GONE);
        ll_noNetWord = (LinearLayout) findViewById(R.id.ll_noNetWord);
        ll_noNetWord.setVisibility(View.GONE);

        // isGoHome comes from the intent copy, before onLoaded swaps tp_mod, so backJ follows the
        // caller's flag.
        if (tp_mod != null) {
            isGoHome = tp_mod.isIs_gomain();
        }

        // The review list stays hidden until details load. Fixed size and disabled nested
        // scrolling are set once here.
        user_pl_lrecycleview = (RecyclerView) findViewById(R.id.user_pl_lrecycleview);
        user_pl_lrecycleview.setVisibility(View.GONE);
        user_pl_lrecycleview.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        user_pl_lrecycleview.setLayoutManager(layoutManager);
        user_pl_lrecycleview.setHasFixedSize(true);
        adapter = new ReviewsListAdapter(this, false);
        user_pl_lrecycleview.setAdapter(adapter);

        // reviewListListener is a field set when the object is built, so it already exists when
        // initHeard hands it to the adapter.
        adapter.setTagListClickListener(reviewListListener);
        all_revires_num = (TextView) findViewById(R.id.all_revires_num);
        all_revires_num.setOnClickListener(this);
        all_revires_num.setVisibility(View.GONE);
        all_revires_num.setTypeface(typeface);

        // Listens for four local actions, each matched against tp_mod's package name. The same
        // instance is unregistered in onDestroy.
        updateBtReceiver = new DownloadUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloadingdel");
        intentFilter.addAction("downloadokdel");
        intentFilter.addAction("downloadingfakedel");
        intentFilter.addAction("votedapp");


        // 使用 LocalBroadcastManager 注册接收器
        LocalBroadcastManager.getInstance(HMApplication.getInstance()).registerReceiver(updateBtReceiver, intentFilter);


    }

    /**
     * Runs on each successful load. It binds the report controls, attaches the shared checkbox
     * listener, and hides the reason row, picture row and preview until a choice reveals them.
     */
    private void initWorkingNoWorkingView() {
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        cb_working = (CheckBox) findViewById(R.id.cb_working);
        cb_notworking = (CheckBox) findViewById(R.id.cb_notworking);
        cb_working.setOnCheckedChangeListener(workingCheckListener);
        cb_notworking.setOnCheckedChangeListener(workingCheckListener);
        ll_noworking = (LinearLayout) findViewById(R.id.ll_noworking);
        ll_noworking.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_report_title)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.tv_report_des)).setTypeface(typeface);
        tv_installP = (TextView) findViewById(R.id.tv_installP);
        tv_installP.setTypeface(typeface);
        tv_installP.setOnClickListener(this);
        tv_downloadP = (TextView) findViewById(R.id.tv_downloadP);
        tv_downloadP.setTypeface(typeface);
        tv_downloadP.setOnClickListener(this);
        tv_needP = (TextView) findViewById(R.id.tv_needP);
        tv_needP.setTypeface(typeface);
        tv_needP.setOnClickListener(this);
        tv_otherP = (TextView) findViewById(R.id.tv_otherP);
        tv_otherP.setTypeface(typeface);
        tv_otherP.setOnClickListener(this);
        tv_vr = (TextView) findViewById(R.id.tv_vr);
        tv_vr.setTypeface(typeface);
        tv_vr.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_report_pic)).setTypeface(typeface);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setOnClickListener(this);
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        ll_up_pic = (LinearLayout) findViewById(R.id.ll_up_pic);
        ll_up_pic.setVisibility(View.GONE);


        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl1.setVisibility(View.GONE);
        close_one = (ImageView) findViewById(R.id.close_one);
        close_one.setOnClickListener(this);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_tppics = (ImageView) findViewById(R.id.iv_tppics);
        iv_tppics.setOnClickListener(this);

    }

    /**
     * Handles three local actions for the alternate download view. Each applies only while ll_hpt
     * is visible, has_hPt is 1, the device is not x86 and the p_name extra equals tp_mod's
     * package. It then sets status 1 (downloadok), 2 (downloading) or 0 (del) and redraws through
     * initBTDes. Any exception, such as one from a null package name, is swallowed.
     */
    private void initReceiver() {
        ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.ReceiverCallback() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                String intentAction = intent.getAction();

                if ("bt_change_downloadok".equals(intentAction)) {
                    try {
                        if (tp_mod != null && ll_hpt.getVisibility() == View.VISIBLE) {
                            if (tp_mod.getHas_hPt() == 1 && AppUtils.isNotX86()) {
                                String p_name = intent.getStringExtra("p_name");
                                if (tp_mod.getPackagename().equals(p_name)) {
                                    tp_mod.setDownload_status(1);
                                    initBTDes(tp_mod);
                                }
                            }


                        }
                    } catch (Exception e) {
                    }

                } else if ("bt_change_downloading".equals(intentAction)) {
                    try {
                        if (tp_mod != null && ll_hpt.getVisibility() == View.VISIBLE) {
                            if (tp_mod.getHas_hPt() == 1 && AppUtils.isNotX86()) {
                                String p_name = intent.getStringExtra("p_name");
                                if (tp_mod.getPackagename().equals(p_name)) {
                                    tp_mod.setDownload_status(2);
                                    initBTDes(tp_mod);
                                }
                            }


                        }
                    } catch (Exception e) {
                    }

                } else if ("bt_change_del".equals(intentAction)) {
                    try {
                        if (tp_mod != null && ll_hpt.getVisibility() == View.VISIBLE) {
                            if (tp_mod.getHas_hPt() == 1 && AppUtils.isNotX86()) {
                                String p_name = intent.getStringExtra("p_name");
                                if (tp_mod.getPackagename().equals(p_name)) {
                                    tp_mod.setDownload_status(0);
                                    initBTDes(tp_mod);
                                }
                            }


                        }
                    } catch (Exception e) {
                    }

                }
            }
        });

        // Registered on the application context's LocalBroadcastManager and removed in onDestroy
        // with the same receiver object.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bt_change_downloading");
        filter.addAction("bt_change_del");
        filter.addAction("bt_change_downloadok");
        // 使用 LocalBroadcastManager 注册广播接收器
        LocalBroadcastManager.getInstance(HMApplication.getInstance()).registerReceiver(ztReceiver, filter);
    }

    /**
     * statusUpdater is a final field, so both the engine listener removal and the observer removal
     * run even when onLoaded never added them. The timer is cancelled and cleared so a pending
     * tick cannot reach destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusUpdater != null) {
            DownloadEngine.getInstance().removeListener(statusUpdater);
            removeFixTaskListener();
        }
        if (updateBtReceiver != null) {
            LocalBroadcastManager.getInstance(HMApplication.getInstance()).unregisterReceiver(updateBtReceiver);

        }
        if (ztReceiver != null) {
            LocalBroadcastManager.getInstance(HMApplication.getInstance()).unregisterReceiver(ztReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }


    public void refreshAd() {

    }

    /**
     * Opens SendReviewActivity only when isIsdownloaded is true; otherwise a toast asks to install
     * first. taskId carries the star count 1 to 5 from onClick and is sent as ratingNum, along
     * with the mod's title, package and getOrginal_* identifiers.
     */
    private void writeRatingReviews(int taskId) {

        // 提示没安装
        boolean isNoInstall = !isIsdownloaded;
        if (isNoInstall) {
            Toast.makeText(this, getResources().getText(R.string.install_first_tip), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(HMApplication.getInstance(), SendReviewActivity.class);
            intent.putExtra("is_mod", 1);
            intent.putExtra("appTitle", tp_mod.getAppname());
            intent.putExtra("appurlid", tp_mod.getPackagename());
            intent.putExtra("reviewFromWhere", "modPdtPage");
            intent.putExtra("ratingNum", taskId);
            intent.putExtra("orginal_id", tp_mod.getOrginal_packagename());
            intent.putExtra("orginal_titleid", tp_mod.getOrginal_title_id());
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right_open, R.anim.activity_hold);
        }
    }

    /**
     * Before AppConfig.getLimitTime, only DownloadNoticeDialog shows and nothing starts. After it,
     * GateDialog offers cancel or download; download calls httpZhiJieDownload with fromDirect true
     * and then dismisses. Dialogs are created and dismissed only while the activity is alive.
     */
    private void DonwloadClick(EvdaBex evdaBex, DownloadBT bt) {
        boolean cdtime = System.currentTimeMillis() < AppConfig.getLimitTime();
        if (cdtime) {
            if (AppUtils.isActivityAlive(this)) {
                DownloadNoticeDialog download_promptDialog = new DownloadNoticeDialog(ModPdtActivity.this);
                download_promptDialog.show();
            }

        } else if (AppUtils.isActivityAlive(this)) {
            GateDialog download_promptDialog = new GateDialog(ModPdtActivity.this);
            download_promptDialog.show();
            download_promptDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.bt_prompt_cancel) {
                        if (AppUtils.isActivityAlive(ModPdtActivity.this)) {
                            download_promptDialog.dismiss();
                        }
                        return;
                    } else if (id == R.id.bt_prompt_download) {
                        httpZhiJieDownload(evdaBex, bt, true);
                        if (AppUtils.isActivityAlive(ModPdtActivity.this)) {
                            download_promptDialog.dismiss();
                        }
                    }

                }
            });
        }

    }

    /**
     * Sets status 4 and shows "0 %" before the gate dialog, so httpclickDownload ignores further
     * taps until a result resets the status. A positive result with a stored DownloadInfo resumes
     * that record: a big file through restartBigFile, any other through the engine. fromDirect
     * false, or any exception, returns the button to the idle app label with status 0. This method
     * is private, and its one caller, DonwloadClick, passes true.
     */
    private void httpZhiJieDownload(EvdaBex mod, DownloadBT bt, boolean fromDirect) {
        mod.setDownload_status(4);
        bt.setButtonState(0, "0 %", false);
        DownloadGateDialog download_promptDialog = new DownloadGateDialog(ModPdtActivity.this, new DownloadGateDialog.DownloadGateCallback() {
            @Override
            public void onResult(boolean ok) {
                // A mod with no stored download (or a cancel) goes through the server-driven start.
                if (!ok || DownloadDao.getInstance().findByOnlyone(mod.getOnlyone()) == null) {
                    new DownloadConfirmListener(ModPdtActivity.this, mod, true, bt).onResult(ok);
                    return;
                }
                try {
                    if (fromDirect) {
                        DownloadInfo downloadInfo = DownloadDao.getInstance().findByOnlyone(mod.getOnlyone());
                        bt.setIsClicked(true);
                        bt.setButtonState(0, "0 %", false);
                        // Big files start through DownloadHelper.restartBigFile as type 3. Other files go straight to
                        // the engine.
                        if (mod.isBigFile()) {
                            DownloadCallback taskCallback = new DownloadCallback() {
                                @Override
                                public void onStarted() {
                                }

                                @Override
                                public void onInfoReady(DownloadInfo info, int percent) {

                                }

                                @Override
                                public void onTaskAdded(boolean success, boolean isBigFile) {
                                    // The task was accepted, so status becomes 2 and the next tap
                                    // pauses it. If TaskCacheUtil reports the task broken, the
                                    // button instead shows paused with btStatus -1, and the next
                                    // tap takes the resume path.
                                    tp_mod.setDownload_status(2);
                                    bt.setPause(false);
                                    bt.setIsClicked(false);

                                    if (TaskCacheUtil.isBroken(tp_mod.getOnlyone())) {
                                        bt.setButtonState(-1, getString(R.string.download_paused_TXT), false);
                                        bt.setPause(true);
                                        bt.setBtStatus((byte) -1);
                                    }
                                }

                                @Override
                                public void onCacheTime(int errorCode, String info) {

                                }

                                @Override
                                public void onRejected(int currentRetry) {

                                }

                                @Override
                                public void onShowAd(String fullPath, String fileName) {

                                }

                                @Override
                                public void onPermission(boolean isBigFile) {
                                    bt.setPause(false);
                                }

                            };
                            // Type 3 is the same value httpclickDownload uses when the button
                            // carries no btStatus.
                            DownloadHelper.restartBigFile(null, downloadInfo, tp_mod, (byte) 3, taskCallback);
                        } else {
                            DownloadEngine.getInstance().resumeTask(downloadInfo);
                        }
                    } else {
                        mod.setDownload_status(0);
                        bt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);
                    }

                } catch (Exception e) {
                    mod.setDownload_status(0);
                    bt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);
                }
            }
        });
        if (AppUtils.isActivityAlive(this)) {
            download_promptDialog.showDialog();
        }
    }

    /**
     * Entry point for the download button, dispatched on tp_mod's status. 4 is ignored, 8 toggles
     * the simulated progress, 0 and 7 run the space check, 2 and 3 pause or resume, and 1 verifies
     * the finished file. Any other status does nothing.
     */
    private void httpclickDownload() {
        if (tp_mod == null) {
            return;
        }
        // The status is read once, so a callback that changes it during this call does not change
        // the branch taken.
        int download_status = tp_mod.getDownload_status();
        if (download_status == 4) {
            return;
        }
        // The fake entry is looked up by package name. Status 8 without one matches no branch, and
        // the tap does nothing. The toggle flips the entry's own status between 2 and 0, which the
        // timer reads on its next tick as installing-paused or advancing.
        if (download_status == 8 && FakeDownloadManager.getInstance().fakeInfos.containsKey(tp_mod.getPackagename())) {
            // pausing or resuming the simulated progress
            try {
                FakeDownloadInfo finfo = (FakeDownloadInfo) FakeDownloadManager.getInstance().fakeInfos.get(tp_mod.getPackagename());
                if (finfo.getDownloadStatus() == 2) {
                    finfo.setDownloadStatus(0);
                } else {
                    finfo.setDownloadStatus(2);
                }
                // Remove followed by put stores the same object under the same key, so the map
                // ends holding finfo.
                FakeDownloadManager.getInstance().fakeInfos.remove(tp_mod.getPackagename());
                FakeDownloadManager.getInstance().fakeInfos.put(tp_mod.getPackagename(), finfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (download_status == 0 || download_status == 7) {
            // longsize starts as the mod's byte size. Data and obb mods multiply it by 2.5 below,
            // so a 2 GB obb needs 5 GB free.
            long longsize = tp_mod.getLongsize();
            long freeSpace = AppUtils.getInternalAvailableSize();
            // data and obb packages need extra room for unpacking
            if (tp_mod.isIs_data() || tp_mod.isIs_obb()) {
                longsize = (long) (longsize * 2.5);
            }
            // more than 5 GB free
            if (freeSpace > 5368709120L) {
                // With over 5 GB free the check is a plain comparison with no SpaceChecker call.
                // With 5 GB or less, a size that fits still goes through SpaceChecker. For
                // example, with 3 GB free and 1 GB needed, status 7 is set, and the callback
                // restores 0 before DonwloadClick or the not-enough toast.
                if (longsize > freeSpace) {
                    String spaceTip = HMApplication.getInstance().getString(R.string.space_tip_need) + AppUtils.formatSize(longsize, false)
                            + HMApplication.getInstance().getString(R.string.space_tip_free) + AppUtils.formatSize(freeSpace, false)
                            + HMApplication.getInstance().getString(R.string.space_tip_end);
                    Toast.makeText(HMApplication.getInstance(), spaceTip, Toast.LENGTH_LONG).show();
                } else {
                    DonwloadClick(tp_mod, dwnloadbt);
                }
            } else if (longsize > freeSpace) {
                String spaceTip = HMApplication.getInstance().getString(R.string.space_tip_need) + AppUtils.formatSize(longsize, false)
                        + HMApplication.getInstance().getString(R.string.space_tip_free) + AppUtils.formatSize(freeSpace, false)
                        + HMApplication.getInstance().getString(R.string.space_tip_end);
                Toast.makeText(HMApplication.getInstance(), spaceTip, Toast.LENGTH_LONG).show();
            } else {
                // Status 7 is also accepted on entry, so a tap while the check is pending starts
                // another check.
                tp_mod.setDownload_status(7);
                SpaceChecker.checkSpace(freeSpace, longsize, new ResultCallback() {
                    @Override
                    public void onResult(boolean enough) {
                        tp_mod.setDownload_status(0);
                        if (!enough) {
                            String tip = HMApplication.getInstance().getString(R.string.space_not_enough);
                            Toast.makeText(HMApplication.getInstance(), tip, Toast.LENGTH_LONG).show();
                        } else {
                            DonwloadClick(tp_mod, dwnloadbt);
                        }
                    }
                });
            }
        } else if (download_status == 2 || download_status == 3) {
            // Started (2) or with progress arriving (3): a button showing paused means this tap
            // resumes the download, else it pauses. Without a stored
            // DownloadInfo, nothing happens.
            if (tp_mod != null && dwnloadbt != null && dwnloadbt.getIsPause()) {
                // The button shows paused, so this tap resumes. A big file whose restart is
                // already clicked is ignored. Otherwise restartBigFile gets the button's btStatus,
                // or 3 when none was set, and isClicked is raised only for btStatus -1, so a
                // second tap during that restart is dropped.
                DownloadInfo downloadInfo = DownloadDao.getInstance().findByOnlyone(tp_mod.getOnlyone());
                if (downloadInfo != null) {
                    if (downloadInfo.isBigFile()) {
                        if (dwnloadbt.getIsClicked()) {
                            return;
                        }
                        Byte btStatus = dwnloadbt.getBtStatus();
                        if (btStatus == null) {
                            btStatus = (byte) 3;
                        }
                        dwnloadbt.setIsClicked(-1 == btStatus.byteValue());
                        DownloadHelper.restartBigFile(null, downloadInfo, tp_mod, btStatus, new DownloadCallback() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onInfoReady(DownloadInfo info, int percent) {
                            }

                            @Override
                            public void onTaskAdded(boolean success, boolean isBigFile) {
                                tp_mod.setDownload_status(2);
                                dwnloadbt.setPause(false);
                                dwnloadbt.setIsClicked(false);
                                if (TaskCacheUtil.isBroken(tp_mod.getOnlyone())) {
                                    dwnloadbt.setButtonState(-1, getString(R.string.download_paused_TXT), false);
                                    dwnloadbt.setPause(true);
                                    dwnloadbt.setBtStatus((byte) -1);
                                }
                            }

                            @Override
                            public void onCacheTime(int errorCode, String info) {
                            }

                            @Override
                            public void onRejected(int currentRetry) {
                            }

                            @Override
                            public void onShowAd(String fullPath, String fileName) {
                            }

                            @Override
                            public void onPermission(boolean isBigFile) {
                                dwnloadbt.setPause(false);
                            }
                        });
                        return;
                    }
                    // Other files resume straight in the engine, and the button leaves the paused
                    // state at once without waiting for a status event.
                    DownloadEngine.getInstance().resumeTask(downloadInfo);
                    dwnloadbt.setPause(false);
                }
                return;
            }
            // Pausing a big file records the package through TaskCacheUtil.addPaused and stops
            // each child task found by its URL and path. A database error is printed, and the
            // button still shows paused. Other files stop the one task matched by the mod's URL
            // and path.
            if (tp_mod != null && tp_mod.isBigFile()) {
                TaskCacheUtil.addPaused(tp_mod.getPackagename());
                DownloadInfo downloadInfo = DownloadDao.getInstance().findByOnlyone(tp_mod.getOnlyone());
                if (downloadInfo != null) {
                    try {
                        List<ChildBf> childBf = downloadInfo.getChildBf(DownloadDao.getInstance().getDb());
                        if (childBf != null) {
                            for (int i = 0; i < childBf.size(); i++) {
                                DownloadEngine.getInstance().stopTask(
                                        DownloadEngine.getInstance().getTaskId(childBf.get(i).getBf_ChildUrl(), childBf.get(i).getBf_ChildPath()));
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                DownloadEngine.getInstance().stopTask(
                        DownloadEngine.getInstance().getTaskId(tp_mod.getDownload_url(), tp_mod.getDownload_path()));
            }
            // Set in both cases, so the next tap takes the resume path.
            dwnloadbt.setPause(true);
        } else if (download_status == 1) {
            // Status 1 acts only when a stored record exists and ApkInstallChecker.check returns
            // -1. The record is then deleted as DOWNLOAD_COMPLETE, status becomes 0, and a
            // simulated tap re-enters this method at the status 0 branch, running the space check
            // and dialogs again. Any other check result does nothing here.
            DownloadInfo downloadInfo = DownloadDao.getInstance().findByOnlyone(tp_mod.getOnlyone());
            if (downloadInfo != null && ApkInstallChecker.check(this, downloadInfo) == -1) {
                Toast.makeText(HMApplication.getInstance(), getResources().getString(R.string.file_missing_redownload), Toast.LENGTH_LONG).show();
                try {
                    DownloadRecordHelper.deleteRecord(downloadInfo, downloadInfo.getFile_path(), downloadInfo.getDownload_url(), "DOWNLOAD_COMPLETE",
                            new DownloadRecordHelper.RecordCallback() {
                                @Override
                                public void onDone(boolean success) {
                                    tp_mod.setDownload_status(0);
                                    dwnloadbt.performClick();
                                }
                            });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shared by the back icon and the hardware back key. With isGoHome set, HomeActivity starts
     * before this page finishes with its animation.
     */
    private void backJ() {
        if (isGoHome) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finishHaveAnimation();
        } else {
            finishHaveAnimation();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.appmain_search:
                Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                startActivity(intent);
                startActivityAnimation();

                break;
            // Opening the downloads page zeroes the shared download counter, which onResume reads
            // to hide the badge.
            case R.id.fl_download:
                Intent intentdownload = new Intent(getApplicationContext(), DownloadActivity.class);
                startActivity(intentdownload);
                startActivityAnimation();
                HMApplication.getInstance().downloadCount = 0;
                break;

            // Unless the page came from a mod list, a minimal EvdaBex is built from tp_mod's
            // getOrginal_title, getOrginal_packagename and getoriginalIcon, with hasModList 0, and
            // APPMainActivity opens with it. Either way this page finishes.
            case R.id.ll_goappmain:
                if (!fromModlist) {
                    EvdaBex goappmain = new EvdaBex();
                    goappmain.setAppname(tp_mod.getOrginal_title());
                    goappmain.setPackagename(tp_mod.getOrginal_packagename());
                    goappmain.setIcon(tp_mod.getoriginalIcon());
                    goappmain.setHasModList(0);
                    Intent hotappintent = new Intent(getApplicationContext(), APPMainActivity.class);
                    Bundle hotbundle = new Bundle();
                    hotbundle.putParcelable("hotapp", goappmain);
                    hotappintent.putExtra("bundle", hotbundle);
                    hotappintent.putExtra("iamzt", false);
                    startActivity(hotappintent);
                    overridePendingTransition(R.anim.activity_right_open, R.anim.activity_hold);

                }
                finishHaveAnimation();

                break;
            case R.id.modpdt_black:
                backJ();
                break;


            case R.id.ll_moredata:
                Intent readmoreintent = new Intent(HMApplication.getInstance(), AppReadMoreActivity.class);
                Bundle readmorebundle = new Bundle();
                readmorebundle.putParcelable("readmoreapp", tp_mod);
                readmoreintent.putExtra("bundle", readmorebundle);
                startActivity(readmoreintent);
                startActivityAnimation();
                break;


            // setType(1) changes tp_mod itself before it is passed as the extra, so this page
            // keeps type 1 afterwards.
            case R.id.all_revires_num:
                Intent allreviews = new Intent(getApplicationContext(), ModReviewListActivity.class);
                tp_mod.setType(1);
                allreviews.putExtra("modpdtpackagename", tp_mod);
                startActivity(allreviews);
                startActivityAnimation();
                break;

            case R.id.download_bt:
                // On API 30 and above, an obb mod needs the manage-storage permission; without it
                // RequestInstallDialog opens and the tap ends there. Otherwise storage permission
                // is checked, or requested with httpclickDownload run once it is granted.
                if (Build.VERSION.SDK_INT >= 30) {
                    if (tp_mod != null && tp_mod.isIs_obb() && !PermissionUtil.hasManageStoragePermission(HMApplication.getInstance())) {
                        Intent requestIntent = new Intent(this, RequestInstallDialog.class);
                        requestIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(requestIntent);
                        break;
                    }
                }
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

            // The button is disabled while a submission is under way. It is re-enabled in each
            // branch that sends nothing and in each request callback. With the not-working panel
            // open, a reason is required. A virus report also needs picUrl and sends no text,
            // while other reasons send the typed text without a picture. With the panel closed, a
            // working report is sent. Success shows thanks and hides the report panel; failure
            // leaves the panel for another try.
            case R.id.bt_submit:
                if (tp_mod != null) {
                    bt_submit.setClickable(false);
                    boolean isNoInstall = !isIsdownloaded;
                    if (isNoInstall) {
                        Toast.makeText(this, getResources().getText(R.string.install_first_tip), Toast.LENGTH_SHORT).show();
                        bt_submit.setClickable(true);
                    } else {
                        if (ll_noworking.getVisibility() == View.VISIBLE) {
                            if (!"".equals(problemType)) {

                                // A virus report without a compressed picture re-enables the
                                // button and sends nothing, without any message.
                                if ("Virus report".equals(problemType)) {
                                    if (picUrl != null) {
                                        progress_wheel.setVisibility(View.VISIBLE);
                                        ModDataApi.submitProblem(picUrl, problemType, "", tp_mod, new ResultCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                bt_submit.setClickable(true);
                                                progress_wheel.setVisibility(View.GONE);
                                                if (success) {
                                                    Toast.makeText(HMApplication.getInstance(), getResources().getText(R.string.report_thanks), Toast.LENGTH_LONG).show();
                                                    fl_workingnoworking.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    } else {
                                        bt_submit.setClickable(true);
                                    }

                                } else {
                                    progress_wheel.setVisibility(View.VISIBLE);
                                    ModDataApi.submitProblem(null, problemType, et_content.getText().toString(), tp_mod, new ResultCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            bt_submit.setClickable(true);
                                            progress_wheel.setVisibility(View.GONE);
                                            if (success) {
                                                Toast.makeText(HMApplication.getInstance(), getResources().getText(R.string.report_thanks), Toast.LENGTH_LONG).show();
                                                fl_workingnoworking.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }

                            } else {
                                bt_submit.setClickable(true);
                                Toast.makeText(HMApplication.getInstance(), getResources().getText(R.string.report_choose_reason), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            progress_wheel.setVisibility(View.VISIBLE);
                            ModDataApi.submitWorkingReport(tp_mod, new ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    bt_submit.setClickable(true);
                                    progress_wheel.setVisibility(View.GONE);
                                    if (success) {
                                        Toast.makeText(HMApplication.getInstance(), getResources().getText(R.string.report_thanks), Toast.LENGTH_LONG).show();
                                        fl_workingnoworking.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                    }
                }


                break;
            case R.id.bt_modpdt_share:
                if (tp_mod != null && tp_mod.getAppname() != null) {
                    // Shares only when an app name exists, with the name set in curly quotes
                    // inside the chooser title.
                    LayoutUtil.shareApp(this, tp_mod, "Share \u2018" + tp_mod.getAppname() + "\u2019 via");
                }

                break;

            // The write-comment link falls through to the five-star case, so it opens the review
            // screen with ratingNum 5.
            case R.id.writecomment_tv:
            case R.id.five_ll:
                writeRatingReviews(5);
                break;
            case R.id.four_ll:
                writeRatingReviews(4);
                break;
            case R.id.three_ll:
                writeRatingReviews(3);
                break;
            case R.id.two_ll:
                writeRatingReviews(2);
                break;
            case R.id.one_ll:
                writeRatingReviews(1);
                break;

            // Each reason chip paints itself red, resets the other four, and stores its reason
            // text. The text box shows for every reason except the virus report, which swaps it
            // for the picture row.
            case R.id.tv_installP:
                tv_installP.setBackgroundResource(R.drawable.dialog_download_round_red);
                tv_downloadP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_needP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_otherP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_vr.setBackgroundResource(R.drawable.dialog_download_round);
                problemType = "Install problem";
                if (ll_up_pic.getVisibility() != View.GONE) {
                    ll_up_pic.setVisibility(View.GONE);
                }
                if (et_content.getVisibility() != View.VISIBLE) {
                    et_content.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.tv_downloadP:
                tv_downloadP.setBackgroundResource(R.drawable.dialog_download_round_red);
                tv_installP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_needP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_otherP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_vr.setBackgroundResource(R.drawable.dialog_download_round);
                problemType = "Download problem";
                if (ll_up_pic.getVisibility() != View.GONE) {
                    ll_up_pic.setVisibility(View.GONE);
                }
                if (et_content.getVisibility() != View.VISIBLE) {
                    et_content.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_needP:
                tv_needP.setBackgroundResource(R.drawable.dialog_download_round_red);
                tv_installP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_downloadP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_otherP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_vr.setBackgroundResource(R.drawable.dialog_download_round);
                problemType = "Need update";
                if (ll_up_pic.getVisibility() != View.GONE) {
                    ll_up_pic.setVisibility(View.GONE);
                }
                if (et_content.getVisibility() != View.VISIBLE) {
                    et_content.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_otherP:
                tv_otherP.setBackgroundResource(R.drawable.dialog_download_round_red);
                tv_installP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_needP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_downloadP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_vr.setBackgroundResource(R.drawable.dialog_download_round);
                problemType = "Other problem";
                if (ll_up_pic.getVisibility() != View.GONE) {
                    ll_up_pic.setVisibility(View.GONE);
                }
                if (et_content.getVisibility() != View.VISIBLE) {
                    et_content.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_vr:
                tv_vr.setBackgroundResource(R.drawable.dialog_download_round_red);
                tv_otherP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_installP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_needP.setBackgroundResource(R.drawable.dialog_download_round);
                tv_downloadP.setBackgroundResource(R.drawable.dialog_download_round);
                problemType = "Virus report";
                if (ll_up_pic.getVisibility() != View.VISIBLE) {
                    ll_up_pic.setVisibility(View.VISIBLE);
                }
                if (et_content.getVisibility() != View.GONE) {
                    et_content.setVisibility(View.GONE);
                }
                break;
            // Below API 33 the storage permission must be held or granted first. From API 33 the
            // picker opens directly.
            case R.id.iv_tppics:
                if (Build.VERSION.SDK_INT < 33) {
                    if (PermissionUtil.hasStoragePermission(HMApplication.getInstance())) {
                        clickImage();
                    } else {
                        PermissionUtil.requestStoragePermission(this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                clickImage();
                            }
                        });
                    }
                } else {
                    clickImage();
                }
                break;
            // Clearing also nulls picUrl, so a virus report is refused until another image is
            // picked, and the add-picture icon comes back.
            case R.id.close_one:
                selectedImageUri = null;
                picUrl = null;
                rl1.setVisibility(View.GONE);
                iv_tppics.setVisibility(View.VISIBLE);
                iv_one.setImageDrawable(null);
                break;
            // Opens with the VirusTotal values stored in onLoaded; before a load they are null.
            case R.id.ll_trusted:
                new VirusTotalDialog(ModPdtActivity.this, virustotalUrl, virustotalLevel, virustotalTitle, virustotalDes).show();

                break;
            default:
                break;
        }


    }

    /**
     * AppUtils.prepareForPick runs first, then a chooser over ACTION_GET_CONTENT for openable
     * images. The result comes back to onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void clickImage() {
        AppUtils.prepareForPick(this);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);

    }

    /**
     * Only a successful pick that carries a URI is handled. The content is copied into a cache
     * file and compressed at quality 100. On success picUrl is set and the preview is shown
     * through runOnUiThread, which keeps view updates on the main thread whatever thread the
     * callback uses. Any failure is printed, and picUrl keeps its old value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {

            selectedImageUri = data.getData();
            try {
                File sourceFile = copyUriToCacheFile(selectedImageUri);
                ImageCompressor.with(this)
                        .load(sourceFile)
                        .quality(100)
                        .callback(new CompressCallback() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File outputFile) {
                                picUrl = outputFile.getAbsolutePath();
                                runOnUiThread(() -> updatePreview());
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            private void updatePreview() {
                                iv_tppics.setVisibility(View.INVISIBLE);
                                rl1.setVisibility(View.VISIBLE);
                                ImageLoader.load(ModPdtActivity.this, picUrl, iv_one);
                            }
                        })
                        .start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the picked content, 8 KB at a time, into a new cache file named with the current time
     * in milliseconds, and returns that file. An IOException, or a null stream from the resolver,
     * ends in onActivityResult's catch.
     */
    private File copyUriToCacheFile(Uri uri) throws IOException {
        File cacheFile = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(cacheFile);
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();
        return cacheFile;
    }

    /**
     * Engine listener added in onLoaded and removed in onDestroy. Each callback acts only when the
     * event's DownloadInfo onlyone equals tp_mod's, so events for other mods leave this page
     * alone.
     */
    private final DownloadStatusListener statusUpdater = new DownloadStatusListener() {

        @Override
        public void onStatusChanged(String onlyoneTaskId, Byte type, DownloadTask request) {
            // Type and id are recorded before the match test, so fixAutoTaskListenser always sees
            // the latest event of any task, not only this mod's. A request without a DownloadInfo
            // tag is ignored entirely.
            DownloadInfo tag = (DownloadInfo) request.getTag(0);
            if (tag != null) {
                currentDownloadingType = type;
                currentDownloadingTaskId = tag.getOnlyone();
            } else {
                return;
            }

            if (tag.getOnlyone() != null) {
                String mInfoOnlyone = tp_mod.getOnlyone();
                if (mInfoOnlyone != null && mInfoOnlyone.equals(tag.getOnlyone()) && dwnloadbt != null) {
                    // When DownloadChecker.handleRestart takes the event, the button is not
                    // redrawn.
                    if (DownloadChecker.handleRestart(tag, type, onlyoneTaskId, request.getUrl())) return;
                    if (tag.isBigFile()) {
                        float bfChildSize = 0;
                        try {
                            // The child size is looked up in bigFileSizes by package name. A
                            // missing entry throws on unboxing and leaves 0.
                            bfChildSize = (Long) HMApplication.getInstance().bigFileSizes.get(tag.getPackage_name());
                        } catch (Exception e) {
                        }
                        dwnloadbt.updateDownloadState(ModPdtActivity.this, type, request, true, tag.getFullsize(), bfChildSize, tp_mod.getPackagename());
                    } else {
                        dwnloadbt.updateDownloadState(ModPdtActivity.this, type, request, false, tag.getFullsize(), 0, tp_mod.getPackagename());
                    }
                }
            }
        }

        @Override
        public void onCompleted(DownloadInfo cacheInfo) {

            // When this mod completes, the button shows the install label, status becomes 1 and
            // the mod counts as downloaded, which opens reviews and reports. The review list gets
            // the same one-pixel nudge as in onLoaded.
            if (cacheInfo != null) {
                if (cacheInfo.getOnlyone() != null) {
                    String infoOnlyone = cacheInfo.getOnlyone();
                    String mInfoOnlyone = tp_mod.getOnlyone();
                    if (mInfoOnlyone != null && mInfoOnlyone.equals(infoOnlyone)) {
                        if (dwnloadbt != null) {
                            dwnloadbt.setButtonState(0, getResources().getString(R.string.installapk_TXT), false);
                            tv_downloaded = true;
                            if (tp_mod != null) {
                                tp_mod.setDownload_status(1);
                                isIsdownloaded = true;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        user_pl_lrecycleview.scrollBy(0, 1);
                                    }
                                }, 150);
                            }
                        }
                    }
                }
            }

        }

        // A failed task of this mod shows paused with btStatus -1, so the next tap resumes it. For
        // a big file, that restart raises isClicked.
        @Override
        public void onError(DownloadTask request) {
            if (request != null) {
                DownloadInfo tag = (DownloadInfo) request.getTag(0);
                if (tag != null) {
                    if (tag.getOnlyone() != null) {
                        String infoOnlyone = tag.getOnlyone();
                        String mInfoOnlyone = tp_mod.getOnlyone();
                        if (mInfoOnlyone != null && mInfoOnlyone.equals(infoOnlyone)) {
                            if (dwnloadbt != null) {
                                dwnloadbt.setButtonState(-1, getString(R.string.download_paused_TXT), false);
                                dwnloadbt.setPause(true);
                                dwnloadbt.setBtStatus((byte) -1);
                            }
                        }
                    }
                }
            }
        }

        // Progress moves the status to 3, which httpclickDownload treats like 2 for pause and
        // resume.
        @Override
        public void onProgress(int taskId, int totalBytes, DownloadInfo tag) {
            if (tag != null) {
                if (tag.getOnlyone() != null) {
                    String infoOnlyone = tag.getOnlyone();
                    String mInfoOnlyone = tp_mod.getOnlyone();
                    if (mInfoOnlyone != null && mInfoOnlyone.equals(infoOnlyone)) {
                        if (dwnloadbt != null) {
                            dwnloadbt.updateProgress(ModPdtActivity.this, taskId, totalBytes);
                        }
                        tp_mod.setDownload_status(3);
                    }
                }
            }
        }

        // Big-file processing sets status 5, which no branch of httpclickDownload handles, and
        // raises isClicked, so taps during it do nothing.
        @Override
        public void onBigFileProcess(DownloadTask request, int percent) {

            if (request != null) {
                DownloadInfo tag = (DownloadInfo) request.getTag(0);
                if (tag != null) {
                    if (dwnloadbt != null) {
                        String infoOnlyone = tp_mod.getOnlyone();
                        if (infoOnlyone != null && infoOnlyone.equals(tag.getOnlyone())) {
                            if (tag.isBigFile()) {
                                dwnloadbt.setIsClicked(true);
                                dwnloadbt.setButtonState(percent, getResources().getString(R.string.bigfileProcessTXT), false);
                                tp_mod.setDownload_status(5);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Registers with DownloadManager once details load; removeFixTaskListener undoes it in
     * onDestroy.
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
     * Drives the DownloadBT from DownloadManager events. onProgress shows the fixModText string
     * with a percent and blocks taps. onSuccess and onFailed make the button tappable again, and
     * onFailed also shows paused.
     */
    private final FixTaskListener fixAutoTaskListenser = new FixTaskListener() {

        @Override
        public void onProgress(int diff, String onlyoneTaskId, double percent) {
            // Drawn only when three things hold. No task id is recorded, or the recorded one
            // equals this event's. The recorded type is absent or not 3. DownloadManager.urlId
            // equals this package. percent is a fraction, so 0.42 appends 42%.
            if (
                    ((currentDownloadingTaskId == null
                            || (currentDownloadingTaskId != null && !"".equals(currentDownloadingTaskId)
                            && currentDownloadingTaskId.equals(onlyoneTaskId))
                    ) &&
                            (
                                    currentDownloadingType == null ||
                                            currentDownloadingType.byteValue() != 3
                            )
                    ) &&
                            onlyoneTaskId != null && dwnloadbt != null && tp_mod != null && (DownloadManager.getInstance().urlId.equals(tp_mod.getPackagename()))) {
                dwnloadbt.setButtonState(-1, getResources().getString(R.string.fixModText) + (int) (percent * 100) + "%", false);
                dwnloadbt.setClickable(false);
            }
        }

        @Override
        public void onSuccess(String onlyoneTaskId, HeadResult errorInfo) {
            if (dwnloadbt != null) {
                dwnloadbt.setClickable(true);
            }
        }

        @Override
        public void onFailed(int fromType, String message) {
            if (dwnloadbt != null) {
                dwnloadbt.setButtonState(-1, getResources().getString(R.string.download_paused_TXT), false);
                dwnloadbt.setClickable(true);
            }
        }

    };


    /**
     * Back is consumed here so it goes through backJ and its optional jump home.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backJ();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so the timer neither draws nor advances simulated progress while the page
        // is hidden.
        isActivityShowing = false;

    }

    @Override
    protected void onResume() {
        // A counter of zero or less hides the badge and is clamped back to 0. A positive count is
        // shown as text.
        super.onResume();
        if (tv_download_count != null) {
            int downloadcount = HMApplication.getInstance().downloadCount;

            if (downloadcount <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText("" + downloadcount);
            }
        }
        isActivityShowing = true;
        // Status 8 without any fake entry means the simulated download was removed elsewhere. A
        // running task is cancelled, and the button returns to idle.
        if (tp_mod != null && tp_mod.getDownload_status() == 8) {
            if (FakeDownloadManager.getInstance().fakeInfos.containsKey(tp_mod.getPackagename()) || FakeDownloadManager.getInstance().fakeSizes.containsKey(tp_mod.getPackagename())) {

            } else {
                // Status 4 is held while the task is stopped and cancelled. Then 0 is set, and the
                // idle label is chosen obb first, then data, then app.
                tp_mod.setDownload_status(4);
                if (task != null) {
                    task.stopped = true;
                    if (!task.isCancelled()) {
                        task.cancel(true);
                    }
                }
                tp_mod.setDownload_status(0);
                if (tp_mod.isIs_obb()) {
                    dwnloadbt.setButtonState(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                } else if (tp_mod.isIs_data()) {
                    dwnloadbt.setButtonState(100, getResources().getString(R.string.download_DATA_TXT), true);
                } else {
                    dwnloadbt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);
                }


            }
        }

    }

    /**
     * The no-network banner updates only on gaining focus. It is shown when hidden and offline,
     * and hidden when visible and back online.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ll_noNetWord != null) {
            if (hasFocus) {
                if (ll_noNetWord.getVisibility() == View.GONE) {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        ll_noNetWord.setVisibility(View.VISIBLE);
                    }
                } else if (ll_noNetWord.getVisibility() == View.VISIBLE) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        ll_noNetWord.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Tells the adapter the sort, then loads the requested page of reviews for this package, and
     * page 1 replaces the list. Five or more results show the all-reviews link with the total from
     * the first item's getAllmods, such as "(37)". Fewer results hide the link, as does an error,
     * which keeps the current list.
     */
    private void getPlData(int page) {
        adapter.getSort(ORDER_TYPE);
        ReviewApi.loadReviews("1", true, ORDER_TYPE, page, tp_mod.getPackagename(), new ReviewListCallback() {
            @Override
            public void onSuccess(ArrayList dataList) {
                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    progress_wheel.setVisibility(View.GONE);
                }

                adapter.addDataList(dataList, page == 1);
                adapter.notifyDataSetChanged();
                if (dataList.size() >= 5) {
                    all_revires_num.setVisibility(View.VISIBLE);
                    all_revires_num.setText(getResources().getText(R.string.all_reviews_more) + " (" + ((EvdaBex) dataList.get(0)).getAllmods() + ")");
                } else {
                    all_revires_num.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String desc) {

                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    progress_wheel.setVisibility(View.GONE);
                }
                all_revires_num.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Path of the compressed report picture. null means none, and a virus report is then blocked.
     */
    private String picUrl;
    /**
     * Receiver for the bt_change_* actions, built and registered in initReceiver and unregistered
     * in onDestroy.
     */
    private HappyLocalBroadcastReceiver ztReceiver;

    /**
     * Keeps the two checkboxes exclusive: checking one unchecks the other, which re-enters this
     * listener with false for it. Only the not-working box shows or hides the reason panel, and
     * that panel decides which report bt_submit sends. Text colors come from theme attributes,
     * with white as the fallback.
     */
    private CompoundButton.OnCheckedChangeListener workingCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_notworking) {
                if (isChecked) {
                    cb_working.setChecked(false);
                    ll_noworking.setVisibility(View.VISIBLE);
                    cb_notworking.setTextColor(ThemeUtil.resolveColor(ModPdtActivity.this, R.attr.reportCheckedTextColor, R.color.white));
                } else {
                    ll_noworking.setVisibility(View.GONE);
                    cb_notworking.setTextColor(ThemeUtil.resolveColor(ModPdtActivity.this, R.attr.reportUncheckedTextColor, R.color.white));
                }
            } else if (buttonView.getId() == R.id.cb_working) {
                if (isChecked) {
                    cb_notworking.setChecked(false);
                    cb_working.setTextColor(ThemeUtil.resolveColor(ModPdtActivity.this, R.attr.reportCheckedTextColor, R.color.white));
                } else {
                    cb_working.setTextColor(ThemeUtil.resolveColor(ModPdtActivity.this, R.attr.reportUncheckedTextColor, R.color.white));
                }

            }

        }
    };


    private final ReviewsListAdapter.ReviewActionListener reviewListListener = new ReviewsListAdapter.ReviewActionListener() {
        @Override
        public void onReport(EvdaBex review) {
            // Report result 1 means reported, 2 means already reported, and any other code means
            // failure, each with its own toast.
            ReviewApi.report(
                    review.getSubjectType(),
                    review.getSubjectID(),
                    new IntCallback() {

                        @Override
                        public void onResult(int code) {

                            if (code == 1) {
                                Toast.makeText(
                                        HMApplication.getInstance(),
                                        getResources().getString(R.string.report_success),
                                        Toast.LENGTH_SHORT
                                ).show();
                            } else if (code == 2) {
                                Toast.makeText(
                                        HMApplication.getInstance(),
                                        getResources().getString(R.string.alr_reported),
                                        Toast.LENGTH_SHORT
                                ).show();

                            } else {
                                Toast.makeText(
                                        HMApplication.getInstance(),
                                        getResources().getString(R.string.report_fail),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }


                        }
                    }
            );
        }

        @Override
        public void onNewClick() {
            // Reloads page 1 only when switching from hot, so a second tap on new does nothing.
            if (ORDER_TYPE.equals("hot")) {
                progress_wheel.setVisibility(View.VISIBLE);
                ORDER_TYPE = "new";
                getPlData(1);
            }

        }

        @Override
        public void onDelete(EvdaBex review, int position) {
            // On success the review object is removed from the adapter's list, and the rows from
            // its position on are rebound. With 6 rows, deleting position 2 leaves 5 and rebinds 3
            // rows starting at 2.
            progress_wheel.setVisibility(View.VISIBLE);
            ReviewApi.delete(
                    review.getSubjectType(),
                    review.getSubjectID(),
                    new ResultCallback() {

                        @Override
                        public void onResult(boolean success) {
                            progress_wheel.setVisibility(View.GONE);
                            if (success) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources().getString(R.string.comment_delete_ok),
                                        Toast.LENGTH_SHORT
                                ).show();
                                ArrayList<EvdaBex> mList = adapter.getAdapterData();
                                if (mList != null && adapter != null && user_pl_lrecycleview != null) {
                                    mList.remove(review);
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyItemRangeChanged(position, mList.size() - position);
                                }
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources().getString(R.string.comment_delete_failed),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }
                    }
            );
        }

        @Override
        public void onTranslate(EvdaBex review) {
            // The review text is built into a translate URL by AppUtils and opened in
            // WebViewActivity with istranslage set.
            if (review != null) {
                Intent intenttranslage = new Intent(HMApplication.getInstance(), WebViewActivity.class);
                intenttranslage.putExtra("viewlink", AppUtils.buildTranslateUrl(review.getContent()));
                intenttranslage.putExtra("istranslage", true);
                startActivity(intenttranslage);
            }
        }

        @Override
        public void onVote(boolean like, EvdaBex thisPlData) {
            // Votes are sent without a callback, so the page shows no result.
            if (like) {
                ReviewApi.upvote(true, thisPlData.getSubjectType(), thisPlData.getSubjectID());
            } else {
                ReviewApi.downvote(true, thisPlData.getSubjectType(), thisPlData.getSubjectID());
            }

        }

        @Override
        public void onHotClick() {
            if (ORDER_TYPE.equals("new")) {
                progress_wheel.setVisibility(View.VISIBLE);
                ORDER_TYPE = "hot";
                getPlData(1);

            }
        }


    };


    /**
     * Handles four local actions, each matched by package name. downloadingdel (by url_id) and
     * downloadokdel (by p_name) reset status to 0 with the app label. downloadingfakedel also
     * stops and cancels task and picks the obb, data or app label. votedapp hides the rating
     * block.
     */
    private class DownloadUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("downloadingdel".equals(intent.getAction())) {
                String url_id = intent.getStringExtra("url_id");
                if (tp_mod != null && url_id != null) {
                    if (url_id.equals(tp_mod.getPackagename())) {
                        if (dwnloadbt != null) {
                            tp_mod.setDownload_status(0);
                            dwnloadbt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);

                        }


                    }
                }


            }
            if ("downloadokdel".equals(intent.getAction())) {
                String p_name = intent.getStringExtra("p_name");
                if (tp_mod != null && p_name != null) {
                    if (p_name.equals(tp_mod.getPackagename())) {
                        if (dwnloadbt != null) {
                            tp_mod.setDownload_status(0);
                            dwnloadbt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);

                        }
                    }
                }


            }
            if ("downloadingfakedel".equals(intent.getAction())) {
                String url_id = intent.getStringExtra("url_id");
                if (tp_mod != null && url_id != null) {
                    if (url_id.equals(tp_mod.getPackagename())) {
                        if (dwnloadbt != null) {
                            if (task != null) {
                                task.stopped = true;
                                if (!task.isCancelled()) {
                                    task.cancel(true);
                                }

                            }
                            tp_mod.setDownload_status(0);
                            if (tp_mod.isIs_obb()) {
                                dwnloadbt.setButtonState(100, getResources().getString(R.string.download_DATA_OBB_TXT), true);
                            } else if (tp_mod.isIs_data()) {
                                dwnloadbt.setButtonState(100, getResources().getString(R.string.download_DATA_TXT), true);
                            } else {
                                dwnloadbt.setButtonState(100, getResources().getString(R.string.download_app_TXT), true);
                            }

                        }
                    }
                }


            }
            if ("votedapp".equals(intent.getAction())) {
                String votedpackagename = intent.getStringExtra("packagename");
                if (tp_mod.getPackagename().equals(votedpackagename)) {
                    if (ll_pingfen != null) {
                        ll_pingfen.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Sets status 8 and runs a timer of delay seconds that ticks each second. Each tick acts only
     * while FakeDownloadManager has an entry for the package and the page is showing. An entry in
     * status 2 shows installing and paused. An entry in status 0 below 80% gains a random
     * 1,024,000 to 5,119,999 bytes, which is written back into both maps only when an entry keyed
     * by its url_id exists. A null tp_mod leaves the status unchanged and starts nothing.
     */
    final void updateFakeProgressWithSchedule(int delay) {
        if (tp_mod != null) {
            tp_mod.setDownload_status(8);
        }
        else return;
        countDownTimer = new CountDownTimer(delay * 1000L, 1000) {

            public void onTick(long millisUntilFinished) {

                if (FakeDownloadManager.getInstance().fakeInfos.containsKey(tp_mod.getPackagename())) {
                    FakeDownloadInfo finfo = (FakeDownloadInfo) FakeDownloadManager.getInstance().fakeInfos.get(tp_mod.getPackagename());
                    boolean isFlag = finfo != null & isActivityShowing;
                    if (isFlag) {
                        if (finfo.getDownloadStatus() == 2) {
                            dwnloadbt.setButtonState(-1, getString(R.string.installing_TXT), false);
                            dwnloadbt.setPause(true);
                        } else {
                            Random rand = new Random();
                            long downloadedSize = finfo.getDownloadedSize();
                            long totalSize = finfo.getTotalSize();
                            double progress = downloadedSize * 1.00 / totalSize;
                            int randomValue = rand.nextInt(4096000) + 1024000;
                            // simulated progress stops at 80%
                            if (progress < 0.8 && finfo.getDownloadStatus() == 0) {
                                finfo.setDownloadedSize(downloadedSize + randomValue);
                                // Overshooting 80% scales the new size to 81% of itself. With a
                                // total of 10,000,000, a size of 7,000,000 plus 2,000,000 gives
                                // 9,000,000, which is cut to 7,290,000, so later ticks keep
                                // adding.
                                if (finfo.getDownloadedSize() * 1.00 / totalSize > 0.8) {
                                    finfo.setDownloadedSize((long) (finfo.getDownloadedSize() * 0.81));
                                }
                                if (FakeDownloadManager.getInstance().fakeInfos.containsKey(finfo.getUrl_id())) {
                                    FakeDownloadManager.getInstance().fakeInfos.remove(finfo.getUrl_id());
                                    FakeDownloadManager.getInstance().fakeInfos.put(finfo.getUrl_id(), finfo);
                                    FakeDownloadManager.getInstance().fakeSizes.remove(finfo.getUrl_id());
                                    FakeDownloadManager.getInstance().fakeSizes.put(finfo.getUrl_id(), finfo.getDownloadedSize());
                                }
                                dwnloadbt.updateFakeProgress(finfo.getDownloadedSize(), finfo.getTotalSize());
                            }

                        }
                    }
                }

            }

            // At the end the same checks apply: status 2 again shows installing and paused, and
            // otherwise only the pause flag is cleared. tp_mod keeps status 8.
            public void onFinish() {
                if (FakeDownloadManager.getInstance().fakeInfos.containsKey(tp_mod.getPackagename())) {
                    FakeDownloadInfo finfo = (FakeDownloadInfo) FakeDownloadManager.getInstance().fakeInfos.get(tp_mod.getPackagename());
                    boolean isFlag = finfo != null & isActivityShowing;
                    if (isFlag) {
                        if (finfo.getDownloadStatus() == 2) {
                            dwnloadbt.setButtonState(-1, getString(R.string.installing_TXT), false);
                            dwnloadbt.setPause(true);
                        } else {
                            long downloadedSize = finfo.getDownloadedSize();
                            long totalSize = finfo.getTotalSize();
                            dwnloadbt.setPause(false);
                        }
                    }


                }
            }
        };
        countDownTimer.start();

    }

    /**
     * Shows a reward ad only when the app-wide adShowCount is exactly 1 at this call and an ad is
     * ready. At 1 with no ad ready, it starts loading one instead. The counter grows on every
     * call, so only the page opening that finds it at 1 can show an ad.
     */
    private void showAD() {
        if (HMApplication.getInstance().adShowCount == 1) {
            AdManager adManager = AdManager.getInstance();

            if (adManager.isAdReady()) {
                adManager.showRewardAd(this, new AdManager.AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailed(AdError error) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdCompleted(boolean success) {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onRewarded() {

                    }


                });
            } else {
                adManager.loadAd();
            }
        }
        HMApplication.getInstance().adShowCount++;
    }

}
