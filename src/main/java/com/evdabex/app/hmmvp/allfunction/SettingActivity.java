/*
 * Settings screen that shows stored preferences as switches and labels and writes them back when a
 * row is tapped. initView inflates the layout, applies the shared typeface, registers each
 * clickable row with onClick and shows the current language. initData then copies saved values
 * from AppConfig, CacheUtils and NotificationPrefs into the widgets, so it depends on the fields
 * initView assigns. Toggle rows flip their switch and persist the new state in the same step; the
 * work-notification row asks for confirmation before turning off. Back navigation consults the
 * shared AppUtils.backToHome flag, which SwitchLanguageActivity sets after a language change, and
 * the isChangeNight intent extra.
 */
package com.evdabex.app.hmmvp.allfunction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;

import app.util.AppConfig;
import k5.CacheUtils;
import k5.CacheCleaner;
import k5.NotificationPrefs;
import k5.ClipboardUtils;
import app.util.FontUtil;
import app.util.AppUtils;

import l5.UidManager;
import l5.UidListener;

import common.ThemeUtil;

/**
 * Handles its own clicks: every row registered in initView is routed to the single onClick switch
 * by view id.
 */
public class SettingActivity extends HappyBaseActivity implements View.OnClickListener{

    private TextView laguage_title;
    private TextView laguage_des;
    private FrameLayout settings_laguage_fl;
    private SwitchCompat sidebar_theme_switch;
    private FrameLayout sidebar_theme;
    private FrameLayout mSettingNetworkFl;
    private FrameLayout mSettingsInstallFl;
    private FrameLayout mSettingsInstallPathFl;
    private FrameLayout mSettingsClearFl;
    private FrameLayout setting_download_push;
    private FrameLayout setting_work_notification;
    private TextView downpush_test;
    private TextView work_notification;
    /**
     * Read from the launching intent's "isChangeNight" extra. When true, the back arrow restarts
     * HomeActivity in a cleared task instead of just finishing, and the flag is reset to false
     * first.
     */
    private boolean isChangeNight = false;
    private SwitchCompat mSettingNetworkSwitch;
    private TextView mSettingNetworkText;
    private TextView mSettingsInstall;
    private TextView mSettingsAutoInstallText;
    private TextView mSettingsAutoInstallPathText;
    private TextView mSettingsAutoInstallPathMassage;
    private SwitchCompat mSettingsAutoInstallSwitch;
    private TextView mSettingsOther;
    private TextView mSettingsClearText;
    private TextView mSettingsClearSzie;
    private TextView mSettingSetting;
    private SwitchCompat downpush_switch;
    private SwitchCompat work_notification_switch;
    /**
     * Holds the last uid delivered by the UidManager listener in initView. copy_uid_fl copies
     * whatever value it holds at tap time, so it keeps its initial value until the listener has
     * fired.
     */
    String NEWUID = "";
    private FrameLayout copy_uid_fl;
    /**
     * Writes the native name of the saved language code into laguage_des, for example "de" shows
     * "Deutsch". A code not listed here leaves the label's existing text unchanged. Called at the
     * end of initView, after laguage_des has been found.
     */
    private void initZT() {
        String language = AppConfig.getLanguage();
        switch (language) {
            case "zh": {
                laguage_des.setText("简体中文");
                break;
            }
            case "en": {
                laguage_des.setText("English");
                break;
            }
            case "hi": {
                laguage_des.setText("हिन्दी");
                break;
            }
            case "es": {
                laguage_des.setText("Espanol");
                break;
            }
            case "pt": {
                laguage_des.setText("Português");
                break;
            }
            case "ru": {
                laguage_des.setText("русский");
                break;
            }
            case "tr": {
                laguage_des.setText("Türk");
                break;
            }
            case "in": {
                laguage_des.setText("Indonesia");
                break;
            }
            case "ar": {
                laguage_des.setText("العربية");
                break;
            }
            case "de": {
                laguage_des.setText("Deutsch");
                break;
            }
            case "it": {
                laguage_des.setText("Italian");
                break;
            }
            case "th": {
                laguage_des.setText("ภาษาไทย");
                break;
            }
        }
    }


    /**
     * Loads persisted state into widgets that initView looks up, so those fields must already be
     * assigned when this runs.
     */
    @Override
    protected void initData() {
        // Initialize network control switch status
        boolean isNetEnabled = AppConfig.getNetworkEnabled();
        mSettingNetworkSwitch.setChecked(isNetEnabled);

        // Initialize to automatically install the switch status
        boolean isAutoInstall = AppConfig.getAutoInstallEnabled();
        mSettingsAutoInstallSwitch.setChecked(isAutoInstall);
        // initialization cache size
        String cacheSize = CacheUtils.getCacheSize(this);
        mSettingsClearSzie.setText(cacheSize);
        /**
         * Initialize download push switch status
         */
        boolean isPushEnabled = AppConfig.getDownloadPushEnabled();
        downpush_switch.setChecked(isPushEnabled);

        /**
         * Initialize download tasks notification bar switch status
         */
        boolean status = NotificationPrefs.isWorkNotificationEnabled();
        work_notification_switch.setChecked(status);

    }


    /**
     * Builds the screen: inflates nf_activity_set, reads the night-mode extra, applies one
     * Typeface to the text labels and registers this activity as the click listener for each
     * settings row.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.nf_activity_set);

        /*
         * Whether night mode was switched
         */
        Intent intent = getIntent();
        if (intent != null) {
            isChangeNight = intent.getBooleanExtra("isChangeNight", false);
        }

        /*
         * Set font type
         */
        Typeface typeface = FontUtil.getTypeface();

        copy_uid_fl = findViewById(R.id.copy_uid_fl);
        copy_uid_fl.setOnClickListener(this);

        ImageView back = findViewById(R.id.nf_history_dtitle_back);
        back.setOnClickListener(this);

        ////////////////////////////////////// nf_history_dtitle
        TextView textView = findViewById(R.id.nf_history_dtitle_tv);
        textView.setTypeface(typeface);
        textView.setText(getResources().getString(R.string.nf_setting));
        // The download bar and notation view are part of the shared layout but are hidden on this
        // screen.
        View down_load_bar = findViewById(R.id.setting_download_bar);
        down_load_bar.setVisibility(View.GONE);
        View notanimal = findViewById(R.id.nf_notation_tv);
        notanimal.setVisibility(View.GONE);

        mSettingSetting = findViewById(R.id.mSettingSetting);
        mSettingSetting.setTypeface(typeface);

        ////////////////////////////////////// setting_net
        mSettingNetworkText = findViewById(R.id.mSettingNetworkText);

        mSettingNetworkText.setTypeface(typeface);

        work_notification = findViewById(R.id.work_notification);
        work_notification.setTypeface(typeface);

        downpush_test = findViewById(R.id.downpush_test);
        downpush_test.setTypeface(typeface);

        TextView task_notation = findViewById(R.id.task_notation);
        task_notation.setTypeface(typeface);

        mSettingNetworkSwitch = findViewById(R.id.mSettingNetworkSwitch);


        // The switch itself is made non-clickable so a tap lands on mSettingNetworkFl, whose
        // handler flips the switch and saves the value together. Otherwise the widget could change
        // without AppConfig being updated.
        mSettingNetworkSwitch.setClickable(false);
        /**
         * Download push switch
         */
        downpush_switch = findViewById(R.id.downpush_switch);

        /**
         * Download work notification bar switch
         */
        work_notification_switch = findViewById(R.id.work_notification_switch);
        // Same pattern: the setting_work_notification row owns this switch, so the confirmation
        // dialog cannot be skipped by tapping the switch directly.
        work_notification_switch.setClickable(false);
        /*
         * Theme switch status
         */
        sidebar_theme_switch = findViewById(R.id.sidebar_theme_switch);
        // Theme mode 1 is shown as checked and any other mode as unchecked. This matches the theme
        // toggle in onClick, which maps 0 to 1 and everything else to 0.
        boolean isLight = ThemeUtil.getThemeMode() == 1;
        sidebar_theme_switch.setChecked(isLight);

        ////////////////////////////////////// setting_install
        mSettingsInstall = findViewById(R.id.mSettingsInstall);
        mSettingsInstall.setTypeface(typeface);

        mSettingsAutoInstallText = findViewById(R.id.mSettingsAutoInstallText);
        mSettingsAutoInstallText.setTypeface(typeface);

        mSettingsAutoInstallPathText = findViewById(R.id.mSettingsAutoInstallPathText);


        /**
         * Auto install path
         */
        mSettingsAutoInstallPathMassage = findViewById(R.id.mSettingsAutoInstallPathMassage);
        mSettingsAutoInstallPathText.setTypeface(typeface);
        mSettingsAutoInstallPathMassage.setTypeface(typeface);

        mSettingsAutoInstallSwitch = findViewById(R.id.mSettingsAutoInstallSwitch);
        mSettingsAutoInstallSwitch.setClickable(false);

        ////////////////////////////////////// setting_other
        mSettingsOther = findViewById(R.id.mSettingsOther);
        mSettingsOther.setTypeface(typeface);

        // Multilingual setting screen settings
        laguage_title = findViewById(R.id.laguage_title);
        laguage_des = findViewById(R.id.laguage_des);
        laguage_title.setTypeface(typeface);
        laguage_des.setTypeface(typeface);

        TextView nf_uid_tv = findViewById(R.id.nf_uid_tv);
        nf_uid_tv.setTypeface(typeface);
        TextView nf_uid = findViewById(R.id.nf_uid);
        nf_uid.setTypeface(typeface);

        // The listener captures the local nf_uid view to display the uid and also keeps the value
        // in NEWUID for the copy row.
        UidManager.requestUid(new UidListener() {
            @Override
            public void onUid(String newUid) {
                nf_uid.setText(newUid);
                NEWUID = newUid;
            }
        });


        ////////////////////////////////////// setting_clear cleanup class
        mSettingsClearText = findViewById(R.id.mSettingsClearText);
        mSettingsClearSzie = findViewById(R.id.mSettingsClearSzie);
        mSettingsClearText.setTypeface(typeface);
        mSettingsClearSzie.setTypeface(typeface);

        ////////////////////////////////////// Clickable setting rows
        mSettingNetworkFl = findViewById(R.id.mSettingNetworkFl);
        mSettingsInstallFl = findViewById(R.id.mSettingsInstallFl);
        mSettingsInstallPathFl = findViewById(R.id.mSettingsInstallPathFl);
        mSettingsClearFl = findViewById(R.id.mSettingsClearFl);
        settings_laguage_fl = findViewById(R.id.settings_laguage_fl);
        mSettingNetworkFl.setOnClickListener(this);
        mSettingsInstallFl.setOnClickListener(this);
        mSettingsInstallPathFl.setOnClickListener(this);
        mSettingsClearFl.setOnClickListener(this);
        settings_laguage_fl.setOnClickListener(this);
        setting_download_push = findViewById(R.id.setting_download_push);
        setting_download_push.setOnClickListener(this);
        sidebar_theme = findViewById(R.id.sidebar_theme);
        sidebar_theme.setOnClickListener(this);
        setting_work_notification = findViewById(R.id.setting_work_notification);
        setting_work_notification.setClickable(true);
        setting_work_notification.setOnClickListener(this);

        /**
         * Show the current language
         */
        initZT();
    }

    /**
     * Dispatches each registered row by view id. Each toggle case reads the switch's current
     * checked state, inverts it and persists the inverse, so the switch supplies the new value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nf_history_dtitle_back:
                /*
                 * Return to home after a language or night mode change
                 */
                if(AppUtils.backToHome) {
                    // Clearing the flag first means the redirect to HomeActivity happens once per
                    // language change.
                    AppUtils.backToHome = false;
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    startActivityAnimation();
                    finish();
                }else if (isChangeNight) {
                    isChangeNight = false;
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the activities already in the
                    // task, so HomeActivity starts as the only one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    startActivityAnimation();
                    finish();
                } else {
                    finishHaveAnimation();
                }
                break;

            case R.id.mSettingNetworkFl:
                // Example: if the switch is checked when the row is tapped, it becomes unchecked
                // and AppConfig.setNetworkEnabled(false) is saved. If it is unchecked, it becomes
                // checked and true is saved.
                if (mSettingNetworkSwitch.isChecked()) {
                    mSettingNetworkSwitch.setChecked(false);
                    AppConfig.setNetworkEnabled(false);
                } else {
                    mSettingNetworkSwitch.setChecked(true);
                    AppConfig.setNetworkEnabled(true);
                }
                break;

            case R.id.mSettingsInstallFl://auto install
                if (mSettingsAutoInstallSwitch.isChecked()) {
                    mSettingsAutoInstallSwitch.setChecked(false);
                    AppConfig.setAutoInstallEnabled(false);
                } else {
                    mSettingsAutoInstallSwitch.setChecked(true);
                    AppConfig.setAutoInstallEnabled(true);
                }

                break;

            case R.id.mSettingsInstallPathFl://Directory

                AppUtils.openAutoInstallPath();

                break;

            case R.id.mSettingsClearFl: //Clean the cache and show the new size
                //Create a new thread to clean up
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CacheUtils.clearCache(SettingActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows a fixed "0 B" rather than measuring the cache again after
                                // clearing.
                                mSettingsClearSzie.setText("0 B");
                                Toast.makeText(getApplicationContext(), getString(R.string.nf_cleared), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

                // Runs on the calling thread right after the worker is started, so it does not
                // wait for clearCache to finish.
                CacheCleaner.from(this).clean();
                break;
            case R.id.settings_laguage_fl://Multilingual switch settings
                // This activity finishes here. SwitchLanguageActivity returns by starting a new
                // SettingActivity rather than relying on the back stack.
                startActivity(new Intent(getApplicationContext(), SwitchLanguageActivity.class));
                startActivityAnimation();
                finish();
                break;
            case R.id.sidebar_theme:
                /**
                 * Used to switch the theme
                 */
                if (ThemeUtil.getThemeMode() == 0) {
                    ThemeUtil.setThemeMode(1);
                    sidebar_theme_switch.setChecked(true);
                } else {
                    ThemeUtil.setThemeMode(0);
                    sidebar_theme_switch.setChecked(false);
                }
                // After the new mode is persisted and applied app-wide, the screen is finished and
                // reopened without animation so it is rebuilt with the new theme. The switch
                // update above is visible only until then.
                HMApplication.getInstance().applyTheme();
                finishNoAnimation();
                goToActivityNoAnimation(this, SettingActivity.class);

                break;

            case R.id.setting_download_push:

                if (downpush_switch.isChecked()) {
                    downpush_switch.setChecked(false);
                    AppConfig.setDownloadPushEnabled(false);
                } else {
                    downpush_switch.setChecked(true);
                    AppConfig.setDownloadPushEnabled(true);
                }
                break;

            case R.id.copy_uid_fl:
                // Copies NEWUID with the copy_success text, which is resolved through the
                // application's resources.
                ClipboardUtils.copyToClipboard(NEWUID, HMApplication.getInstance().getResources().getString(R.string.copy_success));
                break;


            case R.id.setting_work_notification:
                // Turning the notification off needs confirmation; turning it on does not. The
                // dialog's negative button, labelled nf_delete, performs the switch-off, and the
                // positive button, labelled nf_cancel, only dismisses the dialog.
                if (NotificationPrefs.isWorkNotificationEnabled()) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.nf_download_notation_title)
                            .setMessage(R.string.nf_download_notation_des)
                            .setNegativeButton(R.string.nf_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    work_notification_switch.setChecked(false);
                                    // toggleWorkNotification flips the stored flag rather than
                                    // setting it. It is called only in branches where the current
                                    // state is known: enabled here and disabled in the else
                                    // branch.
                                    NotificationPrefs.toggleWorkNotification();

                                }
                            })
                            .setPositiveButton(R.string.nf_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // The dialog is shown only while the activity is still alive. getButton is
                    // read after show(), when the buttons exist, so the negative choice can be
                    // tinted red.
                    if (AppUtils.isActivityAlive(this)) {
                        dialog.show();
                        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.hm_red));
                    }


                } else {
                    work_notification_switch.setChecked(true);
                    NotificationPrefs.toggleWorkNotification();
                }

                break;
        }
    }

    /*
     * Return key listening
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the title-bar arrow's backToHome case but has no
        // isChangeNight branch. Returning true consumes the key so the default handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*
             * Return to home after a language change
             */
            if(AppUtils.backToHome) {
                AppUtils.backToHome = false;
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                startActivityAnimation();
                finish();
            } else {
                finishHaveAnimation();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Both values are read again each time the screen resumes, so they reflect changes made
        // while another screen was in front.
        mSettingsAutoInstallPathMassage.setText(AppConfig.getAutoInstallPath());
        work_notification_switch.setChecked(NotificationPrefs.isWorkNotificationEnabled());

    }
}
