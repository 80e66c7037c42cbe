/*
 * Drives the main screen: three tab fragments swapped by hide and show, a red tip dot fed by
 * EventBus RefreshEvents, a download badge, and startup checks that lead to a forced-update dialog
 * or to ip-ban, notice and user-will dialogs. Intent extras, on launch and in onNewIntent, route
 * to review, settings, a detail page or a package install. The install chain runs ApkInfoLoader on
 * a thread, ApkInfoCallback on the UI thread, then curentunZip, InstallTask and UnzipCallback. The
 * update dialog registers statusUpdater with DownloadEngine and hands its button to
 * UpdateButtonClick; onDestroy removes the listener and the EventBus registration.
 */
package com.evdabex.app.hmmvp.main;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.bean.UpdateApkInfo;
import com.evdabex.app.bean.UpdateInfo;
import com.evdabex.app.bean.User;
import com.evdabex.app.bean.Visitor;
import com.evdabex.app.bean.XBapkInfo;
import com.evdabex.app.customview.DownloadBT;
import com.evdabex.app.dialog.DonateDialog;
import com.evdabex.app.dialog.MessageDialog;
import com.evdabex.app.dialog.SearchPromptDialog;
import com.evdabex.app.dialog.TypeThreeDialog;
import com.evdabex.app.dialog.UnzipProgressDialog;
import com.evdabex.app.dialog.UpdateDialog;
import com.evdabex.app.dialog.UserWillDialog;
import com.evdabex.app.gg.pure.PureAd;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.evdabex.app.hmmvp.allfunction.SettingActivity;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.fragment.FragmentHomeFeature;
import com.evdabex.app.hmmvp.fragment.FragmentMainMiniGame;
import com.evdabex.app.hmmvp.fragment.FragmentMainWorking;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.pdt.SendReviewActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.evdabex.app.hmmvp.usersystem.message.MessageCountLoader;

import updater.AppUpdater;
import updater.UpdateApkCallback;
import updater.UpdateCheckCallback;

import app.util.AppConfig;
import app.util.AppUtils;
import util.FileUtil;
import app.util.FontUtil;
import app.util.LayoutUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tools.EventLogger;
import cache.TaskCacheUtil;
import common.ThemeUtil;
import app.util.ExecutorHolder;
import tools.UpdateReporter;

import org.greenrobot.eventbus.ThreadMode;

import ads.AdManager;
import adloader.InterstitialAdManager;

import androidx.core.app.ActivityCompat;

import common.StartupTask;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;
import common.UpdateFlag;

import installer.ApkInstallChecker;
import installer.InstalledListCallback;

import listener.DownloadStatusListener;

import queue.DownloadEngine;
import task.DownloadTask;

import event.RefreshEvent;

import stats.DownloadStats;

import userwill.UserWillCallback;
import userwill.UserWillLoader;

public class HomeActivity extends HappyBaseActivity implements View.OnClickListener {

    private LinearLayout ll_homecontent;
    private TextView tv_ipban;
    private TextView searchInputParent;
    private LinearLayout ll_search;
    private ImageView searchGift;
    private AnimatorSet searchGiftAnimator;
    /**
     * Main-looper handler; onDestroy drops everything still queued on it, so nothing runs after
     * the activity is gone.
     */
    private final Handler searchGiftHandler = new Handler(Looper.getMainLooper());
    private Typeface typeface;
    private FrameLayout flDownload;
    private TextView tvDownloadCount;
    private TextView tv_home, tv_100work, tv_minigame, tv_tip;
    private ImageView iv_main_home, iv_main_minigame;
    /**
     * Progress button of the latest update dialog; statusUpdater writes into it, and it stays null
     * until showDialogForceUpdate runs.
     */
    private DownloadBT bt_update_open;
    /**
     * Key built in showDialogForceUpdate; statusUpdater ignores any download whose
     * DownloadInfo.getOnlyone differs from it.
     */
    private String onlyOne;
    /**
     * statusUpdater sets this true when a matching task reports process -1 and false for any other
     * progress value; while true, UpdateButtonClick finishes the activity instead of installing.
     */
    boolean is_Finish = false;
    //分别是三个fragment的tag
    private ArrayList<String> mFragmentTags;
    /**
     * Static so UnzipCallback and UnzipMessageHandler can read it without an activity reference.
     * curentunZip resets it to false and the unzip dialog's dismiss sets it true, which stops
     * further unzip and install steps.
     */
    static boolean isClose = false;

    @Override
    protected void initView() {
        // Registers this instance with the application before inflating, then starts both ad
        // managers with the application context.
        HMApplication.getInstance().setMainActivity(this);
        setContentView(R.layout.activity_home);
        AdManager.getInstance().init(HMApplication.getInstance());
        InterstitialAdManager.getInstance().init(HMApplication.getInstance());
        typeface = FontUtil.getTypeface();

        // 开启通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 (TIRAMISU) and later, notifications need this runtime grant, so the
            // request is made only while it is still missing.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }

        ll_homecontent = findViewById(R.id.ll_homecontent);
        tv_ipban = findViewById(R.id.tv_ipban);
        // The ip-ban banner is bold; the other labels use the plain app typeface.
        tv_ipban.setTypeface(typeface, Typeface.BOLD);

        searchInputParent = findViewById(R.id.edt_search_parent);
        searchInputParent.setTypeface(typeface);
        ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        searchGift = findViewById(R.id.iv_search);
        searchGift.setOnClickListener(this);

        ((FrameLayout) findViewById(R.id.settinglayout)).setOnClickListener(this);

        flDownload = findViewById(R.id.downloadlayout);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setTypeface(typeface);
        flDownload.setOnClickListener(this);
        tvDownloadCount = findViewById(R.id.tv_downloadcount);
        LinearLayout llMainHome = findViewById(R.id.ll_maintab_home);
        CardView llMain100Working = findViewById(R.id.ll_maintab_100work);
        LinearLayout llMainMiniGame = findViewById(R.id.ll_maintab_minigame);
        llMain100Working.setOnClickListener(this);
        llMainHome.setOnClickListener(this);
        llMainMiniGame.setOnClickListener(this);
        iv_main_home = findViewById(R.id.iv_main_home);
        iv_main_minigame = findViewById(R.id.iv_main_minigame);
        tv_home = findViewById(R.id.tv_home);
        tv_home.setTypeface(typeface);
        tv_100work = findViewById(R.id.tv_100work);
        tv_100work.setTypeface(typeface);
        tv_minigame = findViewById(R.id.tv_minigame);
        tv_minigame.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        super.initData();
        // finish() only marks the activity to close; the rest of initData still runs, including
        // EventBus registration, which onDestroy later undoes.
        if (!LayoutUtil.checkEnvironment()) {
            finish();
        }
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The red dot's counts: favourites and messages, then installs not reviewed yet.
        EventBus.getDefault().post(new RefreshEvent(true));
        EventBus.getDefault().post(new RefreshEvent(false));
        // Handles the extras of the launching intent; later intents arrive through onNewIntent.
        getIntnet(getIntent());
        TaskCacheUtil.clear();
        StartupTask.init();
        // 版本更新
        autoUpdateVersion();
        LayoutUtil.cleanUp();

        // An index in this list is the tab position used by switchOneFragment and onClick: 0 home,
        // 1 100working, 2 minigame.
        mFragmentTags = new ArrayList<>();
        mFragmentTags.add("home");
        mFragmentTags.add("100working");
        mFragmentTags.add("minigame");

        // Starts on the home tab; a fragment already restored under its tag is reused rather than
        // created again.
        switchOneFragment(0);
    }

    /**
     * Each extra is checked independently and in this order, so one intent can open the review
     * page, settings, a detail page or an install, and the update dialog together.
     */
    private void handleIntentExtras(Intent intent) {
        // 从通知栏打开评论页
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("wei_c_d_info");
        if (downloadInfo != null) {
            EventLogger.logEvent("commentdown_clicknoti");
            try {
                Intent intentReview = new Intent(HMApplication.getInstance(), SendReviewActivity.class);
                // An "app" type opens the review with is_mod 0; any other type, including null,
                // uses 1.
                if ("app".equals(downloadInfo.getType())) {
                    intentReview.putExtra("is_mod", 0);
                } else {
                    intentReview.putExtra("is_mod", 1);
                }
                intentReview.putExtra("appTitle", downloadInfo.getTitle());
                intentReview.putExtra("appurlid", downloadInfo.getPackage_name());
                intentReview.putExtra("reviewFromWhere", "Notification");
                // The review opens with five stars preselected and marked as coming from the
                // notification.
                intentReview.putExtra("ratingNum", 5);
                startActivity(intentReview);
                overridePendingTransition(R.anim.enter_bottom, R.anim.exit_top);
            } catch (Exception e) {

            }
        }
        // 打开设置
        boolean isSetting = intent.getBooleanExtra("entersetting", false);
        if (isSetting) {
            startActivity(new Intent(this, SettingActivity.class));
            startActivityAnimation();
        }

        // 跳转到应用详情
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // "frommod_update" wins over "gamecallback_modlist"; either one opens APPMainActivity
            // with the parcel under "hotapp".
            EvdaBex mod = bundle.getParcelable("frommod_update");
            if (mod == null){
                mod = bundle.getParcelable("gamecallback_modlist");
            }
            if (mod != null) {
                Intent intentC = new Intent(this, APPMainActivity.class);
                Bundle bundleC = new Bundle();
                bundleC.putParcelable("hotapp", mod);
                intentC.putExtra("bundle", bundleC);
                startActivity(intentC);
                overridePendingTransition(R.anim.enter_bottom, R.anim.exit_top);
            }
            // The xapk_installer entry is read only when neither detail key held a parcel.
            if (mod == null) {
                // 安装 xapk 包
                EvdaBex mod2 = bundle.getParcelable("xapk_installer");
                if (mod2 != null) {
                    // isShowYseNo sends the user to a search prompt for the app name instead of
                    // installing.
                    if (mod2.isShowYseNo()) {
                        goShowSearch(mod2.getAppname());
                    } else {
                        String appname = mod2.getAppname();
                        String packagename = mod2.getPackagename();
                        String downloadpath = mod2.getDownload_path();
                        // packagename goes in as the filePath argument, which ApkInfoLoader reads
                        // as the archive path, and downloadpath becomes the unzip target.
                        slectDataAndInstallApks(this, downloadpath, packagename, appname);
                    }
                }
            }
        }
        // 版本更新
        UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("uodate_bean");
        // The bean under "uodate_bean" opens the forced-update dialog without a fresh check.
        if (updateInfo != null) {
            showDialogForceUpdate(this, updateInfo);
        }
    }

    // 应用升级检测
    private void autoUpdateVersion() {
        // The callback may run off the main thread, so every UI step below is either posted to the
        // main looper or runs only after Looper.myLooper confirms the main thread.
        AppUpdater.checkUpdate(new UpdateCheckCallback() {

            @Override
            public void onChecked(boolean isIpBan, boolean isUpdate, UpdateInfo updateInfo) {
                // The flag is stored globally before branching; while an update is pending, the
                // user-will and ip-ban steps are skipped.
                UpdateFlag.setHasUpdate(isUpdate);
                if (isUpdate) {
                    AppUpdate(updateInfo);
                } else {
                    showUserWill();
                    // Already on the main thread, so the ip-ban view is applied directly, as in
                    // showIpBan; from any other thread, showIpBan is posted instead.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        //主线程
                        if (isIpBan) {
                            if (tv_ipban != null) {
                                ll_homecontent.setVisibility(View.GONE);
                                tv_ipban.setVisibility(View.VISIBLE);
                                EventLogger.logEvent("ipban_num");
                            }
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> showIpBan(isIpBan));
                    }
                }
            }

            @Override
            public void onNotice(String releaseTitle, String releaseMessage, boolean releaseRedirectSwitch, String listenerTitle, String listenerDesc1, String listenerDesc2) {

                // This flag lets only the first notice of this activity instance show a dialog;
                // later notices are dropped.
                if (!tIPImportantMessageAndCommunityTipsDialog) {
                    tIPImportantMessageAndCommunityTipsDialog = true;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // No listener title means a plain message dialog; with a title, a pure
                            // ad or a type-three dialog is chosen.
                            if (listenerTitle == null) {
                                // 消息弹窗
                                MessageDialog dialog = new MessageDialog(HomeActivity.this, releaseRedirectSwitch);
                                // setMessage follows show() because a Dialog builds its content in
                                // onCreate on first show, so the views it fills exist only then.
                                if (AppUtils.isActivityAlive(HomeActivity.this)) {
                                    dialog.show();
                                    dialog.setMessage(releaseTitle, releaseMessage);
                                }
                            } else {
                                // 纯广或类型三
                                showPureAdOrTypeThreeDialog(releaseMessage, listenerTitle, listenerDesc1, listenerDesc2);
                            }
                        }

                    });
                }
            }

        });
    }

    /**
     * Posts to the main looper because the check callback may arrive on a worker thread, and skips
     * the dialog if the activity is no longer alive.
     */
    private void AppUpdate(UpdateInfo update) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (AppUtils.isActivityAlive(HomeActivity.this)) {
                    showDialogForceUpdate(HomeActivity.this, update);
                }
            }

        });
    }

    /**
     * Main-thread half of the ip-ban branch: hides the home content, shows the banner and logs
     * each ban shown.
     */
    private void showIpBan(boolean isIpBan) {
        if (isIpBan) {
            if (tv_ipban != null) {
                ll_homecontent.setVisibility(View.GONE);
                tv_ipban.setVisibility(View.VISIBLE);
                EventLogger.logEvent("ipban_num");
            }
        }
    }

    /**
     * The pure ad wins only when one is configured and its package is not installed; otherwise the
     * type-three dialog shows with the notice texts.
     */
    private void showPureAdOrTypeThreeDialog(String releaseMessage, String listenerTitle, String listenerDesc1, String listenerDesc2) {
        if (!AppUtils.isActivityAlive(this)){
            return;
        }
        /**
         * 纯广弹窗
         */
        PureAd pureAd = PureAdManager.getPureAd();
        if (pureAd != null
            && !AppUtils.isAppInstalled(pureAd.getPackageName())) {
            startActivity(new Intent(this, PureAdDialog.class));
        } else {
            showTypeThreeDialog(releaseMessage, listenerTitle, listenerDesc1, listenerDesc2);
        }
    }

    private void showTypeThreeDialog(String releaseMessage, String listenerTitle, String listenerDesc1, String listenerDesc2) {
        if (AppUtils.isActivityAlive(this)) {
            /**
             * 类型三弹窗
             */
            TypeThreeDialog typeThreeDialog = new TypeThreeDialog(this, releaseMessage, listenerTitle, listenerDesc1, listenerDesc2);
            typeThreeDialog.show();
        }
    }

    /**
     * Runs only when AppUtils.isFirstInstallToday holds. The time is stored before loading, and a
     * null bean, an error or a dead activity shows nothing.
     */
    private void showUserWill() {
        boolean isFirstToday = AppUtils.isFirstInstallToday();
        if (isFirstToday) {
            AppConfig.setUserWillTime(System.currentTimeMillis());
            UserWillLoader.load(new UserWillCallback() {

                @Override
                public void onLoaded(EvdaBex bean) {
                    if (bean != null) {
                        if (AppUtils.isActivityAlive(HomeActivity.this)) {
                            UserWillDialog dialog = new UserWillDialog(HomeActivity.this, bean);
                            dialog.showDialog();
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }

            });
        }
    }


    /**
     * Null intents are skipped, so handleIntentExtras can read extras without checks.
     */
    private void getIntnet(Intent intent) {
        if (intent != null) {
            handleIntentExtras(intent);
        }
    }


    /**
     * Hides the dot only when all three sources are zero: unreviewed installs, favourites and
     * unread messages. Example: installs 0 and favourites 2 keep it visible.
     */
    private void hiddenTipsRed() {
        if (tv_tip != null
            && tv_installed_count_home100work == 0
            && favouriteUpdate == 0
            && HMApplication.getInstance().messageCount == 0) {
            tv_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Size of the last list from ApkInstallChecker.loadInstalled(true, ...), which the comment in
     * initData calls installs not reviewed yet. It is reset to 0 on error and passed to settings
     * as showUnreview_tip.
     */
    private int tv_installed_count_home100work = 0;

    private void loadInstalledData() {
        ApkInstallChecker.loadInstalled(true, new InstalledListCallback() {

            @Override
            public void onLoaded(ArrayList apkArray) {
                // Any non-empty list shows the dot; an empty one hides it only if favourites and
                // messages are also zero.
                int arraysize_installed = apkArray.size();
                tv_installed_count_home100work = arraysize_installed;
                if (arraysize_installed > 0) {
                    showTipsRed();
                } else {
                    hiddenTipsRed();
                }
            }

            @Override
            public void onError() {
                tv_installed_count_home100work = 0;
                // 关闭红色提示
                hiddenTipsRed();
            }

        });
    }

    /**
     * Finds the tab fragment by tag, creating it on first use, hides every other added tab
     * fragment, then shows or adds the target, so tab state survives switches. A position outside
     * 0 to 2 throws in mFragmentTags.get; the catch swallows it and the tabs stay unchanged.
     */
    private void switchOneFragment(int position) {
        try {
            if (!isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = fm.findFragmentByTag(mFragmentTags.get(position));
                if (fragment == null) {
                    switch (position) {
                        case 0:
                            fragment = new FragmentHomeFeature();
                            break;
                        case 1:
                            fragment = new FragmentMainWorking();
                            break;
                        case 2:
                            fragment = new FragmentMainMiniGame();
                            break;
                    }
                }
                for (int i = 0; i < mFragmentTags.size(); i++) {
                    Fragment fg = fm.findFragmentByTag(mFragmentTags.get(i));
                    // Skips the target itself, so the show below is not undone by a hide in the
                    // same transaction.
                    if (fg != null && fg != fragment && fg.isAdded()) {
                        transaction.hide(fg);
                    }
                }
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // Added with its tag, so later findFragmentByTag calls reuse it instead of
                    // making a second copy.
                    transaction.add(R.id.layoutContainer, fragment, mFragmentTags.get(position));
                }
                // commitAllowingStateLoss lets a switch made after onSaveInstanceState go through
                // instead of throwing, and executePendingTransactions applies it at once.
                transaction.commitAllowingStateLoss();
                fm.executePendingTransactions();
                // The selected tab gets the toptitletxt color and its highlighted icon; the others
                // get item_bt_uninstall. The 100work tab only changes its text color, with no icon
                // swapped.
                switch (position) {
                    case 0:
                        iv_main_home.setImageResource(ThemeUtil.getDrawableRes(this, R.attr.homeclick, R.drawable.homeclick));
                        iv_main_minigame.setImageResource(R.drawable.ic_minigame);
                        tv_home.setTextColor(ThemeUtil.getColor(this, R.attr.toptitletxt, R.color.toptitletxt));
                        tv_100work.setTextColor(ThemeUtil.getColor(this, R.attr.item_bt_uninstall, R.color.item_bt_uninstall_night));
                        tv_minigame.setTextColor(ThemeUtil.getColor(this, R.attr.item_bt_uninstall, R.color.item_bt_uninstall_night));
                        break;
                    case 1:
                        iv_main_home.setImageResource(R.drawable.ic_home);
                        iv_main_minigame.setImageResource(R.drawable.ic_minigame);
                        tv_100work.setTextColor(ThemeUtil.getColor(this, R.attr.toptitletxt, R.color.toptitletxt));
                        tv_home.setTextColor(ThemeUtil.getColor(this, R.attr.item_bt_uninstall, R.color.item_bt_uninstall_night));
                        tv_minigame.setTextColor(ThemeUtil.getColor(this, R.attr.item_bt_uninstall, R.color.item_bt_uninstall_night));
                        break;
                    case 2:
                        iv_main_home.setImageResource(R.drawable.ic_home);
                        iv_main_minigame.setImageResource(ThemeUtil.getDrawableRes(this, R.attr.minigameclick, R.drawable.ic_minigame));
                        tv_minigame.setTextColor(ThemeUtil.getColor(this, R.attr.toptitletxt, R.color.toptitletxt));
                        tv_home.setTextColor(ThemeUtil.getColor(this, R.attr.item_bt_uninstall, R.color.item_bt_uninstall_night));
                        tv_100work.setTextColor(ThemeUtil.getColor(this, R.attr.item_bt_uninstall, R.color.item_bt_uninstall_night));
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(HMApplication.getInstance(), SearchResultActivity.class));
                overridePendingTransition(R.anim.enter_bottom, R.anim.exit_top);
                break;
            case R.id.iv_search:
                // 赞助按钮
                try {
                    EventLogger.logEvent("search_gift_ad_click");
                    Intent sponsorIntent = new Intent(HMApplication.getInstance(), DonateDialog.class);
                    // NO_ANIMATION suppresses the window transition when the sponsor page opens.
                    sponsorIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(sponsorIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.ll_maintab_home:
                switchOneFragment(0);
                break;
            case R.id.ll_maintab_100work:
                switchOneFragment(1);
                // Switches to these two tabs are logged with source homebutton; the home tab is
                // not logged.
                EventLogger.logEventWithParam("enter_100working", "source", "homebutton");
                break;
            case R.id.ll_maintab_minigame:
                switchOneFragment(2);
                EventLogger.logEventWithParam("enter_minigame", "source", "homebutton");
                break;
            case R.id.downloadlayout:
                // Download
                Intent intent = new Intent(HMApplication.getInstance(), DownloadActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.enter_bottom, R.anim.exit_top);
                // Clearing the count makes onResume hide the badge when the user returns.
                HMApplication.getInstance().downloadCount = 0;
                break;
            case R.id.settinglayout:
                Intent settingintent = new Intent(HMApplication.getInstance(), MeAndSetActivity.class);
                // The unreviewed count is sent only when positive, so settings gets no extra for
                // zero.
                if (tv_installed_count_home100work > 0) {
                    settingintent.putExtra("showUnreview_tip", tv_installed_count_home100work);
                }
                // Hides the dot before leaving when installs and favourites are both zero;
                // hiddenTipsRed still keeps it if messages are unread.
                if (tv_installed_count_home100work == 0 && favouriteUpdate == 0) {
                    // 关闭红色提示数字
                    hiddenTipsRed();
                }
                startActivity(settingintent);
                this.overridePendingTransition(R.anim.enter_bottom, R.anim.exit_top);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler work and the animator, then unregisters from EventBus and removes
        // statusUpdater, so DownloadEngine no longer calls into this destroyed activity.
        searchGiftHandler.removeCallbacksAndMessages(null);
        if (searchGiftAnimator != null) {
            searchGiftAnimator.cancel();
            searchGiftAnimator = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (statusUpdater != null) {
            DownloadEngine.getInstance().removeListener(statusUpdater);
        }
    }


    // 监听返回键，返回时回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the launcher home screen instead of finishing, and returning true consumes
        // the key, so this activity stays alive in its task.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 屏蔽返回按键
                try {
                    Intent intentHome = new Intent(Intent.ACTION_MAIN);
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentHome.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intentHome);
                } catch (Exception e) {

                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Favourite count of the logged-in user, or of the visitor when no one is logged in; 0 when
     * neither exists.
     */
    private int favouriteUpdate = 0;

    /**
     * ThreadMode.MAIN delivers on the main thread, so the tip views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event != null) {
            // true refreshes favourites and unread messages; false reloads installed apps.
            if (event.isFavouriteUpdate()) {
                // 更新收藏
                favouriteUpdate = 0;
                User user = HMApplication.loginUser;
                if (user != null) {
                    favouriteUpdate = user.getFavourite();
                } else {
                    Visitor user2 = HMApplication.visitor;
                    if (user2 != null) {
                        favouriteUpdate = user2.getFavCount();
                    }
                }
                // A zero count does not hide the dot here; only hiddenTipsRed hides it, after
                // checking all three sources.
                if (favouriteUpdate > 0) {
                    // 展示红色提示数字
                    showTipsRed();
                }

                // 获得未读消息
                MessageCountLoader.loadMessageCount(new ResultCallback() {

                    @Override
                    public void onResult(boolean hasUnread) {
                        // Shows the dot only when the loader reports unread messages and the
                        // application's messageCount is above zero.
                        if (hasUnread) {
                            if (HMApplication.getInstance().messageCount > 0) {
                                // 展示红色提示数字
                                showTipsRed();
                            }
                        }
                    }

                });
            } else {
                // 加载已安装数据
                loadInstalledData();
            }
        }
    }

    private void showTipsRed() {
        if (tv_tip != null) {
            tv_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity go through the same extras routing as the
        // launch intent.
        handleIntentExtras(intent);
    }

    @Override
    public void onResume() {
        super.onResume();


        // The badge shows the pending count, for example 3 as "3"; zero or a negative count hides
        // it and stores 0 back.
        int downloadCount = HMApplication.getInstance().downloadCount;
        if (tvDownloadCount != null) {
            if (downloadCount <= 0) {
                tvDownloadCount.setVisibility(View.GONE);
                HMApplication.getInstance().downloadCount = 0;
            } else {
                tvDownloadCount.setVisibility(View.VISIBLE);
                tvDownloadCount.setText("" + downloadCount);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Set on the first onNotice, so later notices in this activity do not stack dialogs.
     */
    private boolean tIPImportantMessageAndCommunityTipsDialog = false;

    /**
     * 强制版本更新弹窗
     */
    public void showDialogForceUpdate(Context context, final UpdateInfo bean) {
        // This key is shared with statusUpdater, so only the update's own download drives this
        // dialog's button.
        onlyOne = LayoutUtil.buildOnlyOne("evdabex", "com.evdabex.app", "");
        // Progress reaches the dialog through statusUpdater, which onDestroy removes again.
        DownloadEngine.getInstance().addListener(statusUpdater);
        final String filepath = AppConfig.getDownloadPath();
        // The file name comes from hashing the package name, so every dialog checks the same APK
        // path.
        final String filename = FileUtil.hashName("com.evdabex.app") + ".apk";
        // 拼接成路径
        final String apkPath = new File(filepath, filename).getAbsolutePath();
        final UpdateDialog builder = new UpdateDialog(context);
        builder.setCanceledOnTouchOutside(false);
        // Content and the button are looked up after show(), once the dialog has built its views.
        builder.show();
        builder.setContent(bean.getLatestVersion(), bean.getUpdateContent(), bean.getTitleTop(), bean.getTitleToptwo(), bean.getTitleBottom());
        bt_update_open = builder.findViewById(R.id.bt_update_open);
        bt_update_open.setmyProgressHeightAndRadius(44);
        // The button starts in the ready-to-download state and switches to install below if a
        // valid APK is already saved.
        bt_update_open.setState(100, context.getResources().getString(R.string.download_begin), true);

        /**
         * 判断是否已下载最新版本的安装包
         */
        int versionCode = AppUtils.getVersionCode(HMApplication.getInstance());
        int versionCodeNew = AppUtils.getApkVersionCode(HMApplication.getInstance(), apkPath);

        // A missing file has length 0, so its size string "0" fails the match for any non-zero
        // expected size and the download path is taken.
        long apkFileSize = new File(apkPath).length();
        final String apkSize = String.valueOf(apkFileSize);


        bt_update_open.setOnClickListener(new UpdateButtonClick(this, context,  apkPath, bean, versionCode));
        // The saved APK counts as ready only if its size string matches, its version beats the
        // installed one, and it meets the required version. Example: installed 120, file 125,
        // required 125 and the same size is ready; a file at 124 with 125 required is deleted and
        // downloaded again.
        if (apkSize.equals(bean.getApkSize()) && versionCodeNew > versionCode && versionCodeNew >= bean.getVersionCode()) {
            AppUpdater.onApkReady(context, apkPath);
            bt_update_open.setState(0, context.getResources().getString(R.string.download_install), false);
        } else {
            // 再开线程额外删除本地该路径下以前的文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // 版本更新弹窗展示
        UpdateReporter.report(UpdateReporter.UPDATE_DIALOG_SHOW, "", bean.getDownloadUrl(), versionCodeNew, Long.parseLong(apkSize), -1, "");
    }

    /**
     * Reached from UpdateButtonClick or, after a storage grant, from DownloadPermissionCallback.
     * It logs and reports the start, then asks AppUpdater for fresh APK info. On success the bean
     * takes the new URL and head fields before the download starts; on failure the download starts
     * with the bean as it was and the flag set to true.
     */
    final void directDownload(UpdateInfo bean) {
        // 版本更新下载开始
        EventLogger.logEvent("download_num");
        DownloadStats.report(false, null, 
        DownloadStats.ACTION_DOWNLOAD, 
        DownloadStats.PAGE_UPDATE, 
        "", bean.getDownloadUrl(), 
        DownloadStats.TYPE_APK, -1, 
        "com.evdabex.app", "com.evdabex.app", "", "", -1, -1, -1);
        UpdateReporter.report(UpdateReporter.UPDATE_DOWNLOAD, "", bean.getDownloadUrl(), bean.getVersionCode(), Long.parseLong(bean.getApkSize()), -1, "");
        AppUpdater.requestApkInfo(bean, new UpdateApkCallback() {

            @Override
            public void onResult(boolean isSuccess, UpdateApkInfo updateInfo) {
                if (isSuccess) {
                    bean.setDownloadUrl(updateInfo.getDownloadUrl());
                    bean.setHeadStamp(updateInfo.getHeadStamp());
                    bean.setHeadPath(updateInfo.getHeadPath());
                    bean.setHeadVerify(updateInfo.getHeadVerify());
                    AppUpdater.startDownload(bean, false);
                } else {
                    AppUpdater.startDownload(bean, true);
                }
            }

        });
    }

    /**
     * Forwards DownloadEngine events for the update download to bt_update_open; events from other
     * downloads, or events arriving before a dialog exists, are ignored.
     */
    private final DownloadStatusListener statusUpdater = new DownloadStatusListener() {

        @Override
        public void onBigFileProcess(DownloadTask task, int statusCode) {
        }

        @Override
        public void onError(DownloadTask task) {
        }

        @Override
        public void onStatusChanged(String id, Byte process, DownloadTask task) {
            // Tag 0 of the task holds its DownloadInfo; tasks without one are skipped.
            DownloadInfo info = (DownloadInfo) task.getTag(0);
            if (info != null) {
                if (info.getOnlyone() != null && info.getOnlyone().equals(onlyOne)) {
                    if (bt_update_open != null) {
                        // process -1 marks the end state: the button shows waiting-to-install and
                        // pauses, and is_Finish makes the next tap finish the activity. Any other
                        // value just updates the progress.
                        if (process != -1) {
                            is_Finish = false;
                            bt_update_open.updateProgress(HomeActivity.this, process, task, false, 0.0f, 0);
                        } else {
                            is_Finish = true;
                            bt_update_open.setState(-1, getString(R.string.game_wait_install), false);
                            bt_update_open.setPause(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onCompleted(DownloadInfo info) {
            if (info != null) {
                if (info.getOnlyone() != null && info.getOnlyone().equals(onlyOne)) {
                    if (bt_update_open != null) {
                        // Completion always flips the button to install, then reads the downloaded
                        // file's version code.
                        bt_update_open.setState(0, getResources().getString(R.string.download_install), false);
                        try {
                            int versionCode = AppUtils.getVersionCode(HMApplication.getInstance());
                            int humorversionCodeNew = AppUtils.getApkVersionCode(HMApplication.getInstance(), info.getFile_path());
                            long apkFileSize = new File(info.getFile_path()).length();


                            UpdateReporter.report(UpdateReporter.UPDATE_DOWNLOADED, "", info.getDownload_url(), humorversionCodeNew, apkFileSize, -1,  "");
                            // A newer file or version 0 does nothing more. A readable version not
                            // above the installed one logs updateapk_is_old and opens
                            // getApkhappyPath with ACTION_VIEW. Example: with 120 installed, a
                            // download at 118 opens the view; one at 125 does not.
                            if (humorversionCodeNew == 0 || humorversionCodeNew > versionCode) {

                            } else {
                                EventLogger.logEvent("updateapk_is_old");
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(info.getApkhappyPath()));
                                startActivity(intent);
                            }
                            // Version 0 is also logged through logApkVersion.
                            if (humorversionCodeNew == 0) {
                                EventLogger.logApkVersion(humorversionCodeNew);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onProgress(int status, int errorCode, DownloadInfo info) {
        }

    };

    /**
     * ApkInfoLoader fills this on its worker thread, and ApkInfoCallback reads it on the UI thread
     * after runOnUiThread. null means the package could not be read or had no recognized type.
     */
    XBapkInfo apkInfo = null;

    /**
     * Resets isClose, shows the unzip dialog if the activity is alive, and runs InstallTask for
     * unzipPath on the shared executor, with UnzipCallback handling its result. unzipPath serves
     * as both the task path and the callback's install target.
     */
    final void curentunZip(Context context,  String unzipPath, String filePath, String appName) {

        EventLogger.logEvent("xapks_callback_unzip");
        isClose = false;
        UnzipProgressDialog unzipProgressDialog = new UnzipProgressDialog(context, appName);
        // context is cast to Activity, so callers must pass an Activity here.
        if (AppUtils.isActivityAlive((Activity) context)) {
            unzipProgressDialog.showDialog();
        }
        unzipProgressDialog.setDismissListener(new UnzipProgressDialog.DismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog marks the unzip as closed; UnzipCallback and
                // UnzipMessageHandler check this before acting.
                isClose = true;
            }

        });
        new ApkInstallChecker.InstallTask(unzipPath, 100000, new UnzipCallback(this, context, appName, unzipPath, unzipProgressDialog, filePath))
        .executeOnExecutor(ExecutorHolder.getInstance().executor);
    }

    /**
     * Manifest and icon reading happen on a new thread; ApkInfoLoader posts its result back
     * through runOnUiThread.
     */
    private void slectDataAndInstallApks(final Context context, String path, final String filePath, final String appName) {
        // 读取安装包信息后再解压安装
        new Thread(new ApkInfoLoader(this, filePath, context, path, appName)).start();
    }

    /**
     * Also the fallback when an unzip fails or the archive can't be read. The keyword and title
     * are set after show(), so the dialog's views exist.
     */
    final void goShowSearch(String name) {
        EventLogger.logEvent("xapks_callback_search_dialog");
        SearchPromptDialog searchPromptDialogh = new SearchPromptDialog(this, name);
        searchPromptDialogh.show();
        searchPromptDialogh.setKeyword(name);
        searchPromptDialogh.setPromptTitle(getString(R.string.home_searchprompt_title));
    }
}
