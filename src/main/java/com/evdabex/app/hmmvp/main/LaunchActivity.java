/*
 * Launch screen that opens HomeActivity only after two independent steps both finish: loading the
 * startup data and showing the splash ad. Each step sets its own flag once through
 * markLaunchDataDone or markSplashAdDone, and both paths meet in tryToEnterHome. While data loads,
 * a Timer on a background thread raises percentCount once per second. WeakActivityHandler writes
 * the value to the screen on the main thread as a percentage of 30. Preload progress callbacks
 * also overwrite the same counter. initView binds the views first; the posted initData then sets
 * up crash reporting, analytics and the download folder before starting both launch steps.
 */
package com.evdabex.app.hmmvp.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.secmtp.sdk.core.api.AdError;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FontUtil;
import app.util.PermissionUtil;

import analytics.AnalyticsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tools.EventLogger;
import common.StartupInitializer;
import common.ThemeUtil;

import ads.SplashAdManager;

import preload.DataPreloader;

import user.UserInfoProvider;

public class LaunchActivity
        extends HappyBaseActivity {

    private TextView initTextView;
    private TextView initPercentView;

    /**
     * Three dot frames; the loading animator cycles through them after the loading text.
     */
    private final String[] dotText = {" . ", " . . ", " . . ."};

    private ValueAnimator valueAnimator;

    /**
     * The timer keeps this in 0..30, and it is shown as percentCount * 100 / 30, so 15 shows
     * "50%". The Timer thread writes it, and the main thread reads it.
     */
    private int percentCount = 0;          //进度计数
    public Timer mTimer;         //计数器
    /**
     * Holds the activity only weakly, so messages still queued cannot keep a destroyed activity
     * alive.
     */
    private final WeakActivityHandler mHandler = new WeakActivityHandler(this);  //更新进度显示

    private FrameLayout splashAdContainer;     //广告容器
    /**
     * The two done flags gate tryToEnterHome; homePageOpened makes sure HomeActivity is started at
     * most once.
     */
    private boolean launchDataDone = false;
    private boolean splashAdDone = false;
    private boolean splashAdStarted = false;
    private boolean homePageOpened = false;

    //获取数据
    private void getLunchDada() {
        // When preloading is skipped, data is treated as ready after a fixed one second, and no
        // loading text or timer is shown.
        if (AppConfig.shouldSkipPreload()) {
            DataPreloader.preloadSilently(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    markLaunchDataDone();
                }
            }, 1000L);

        } else {
            // 执行预加载, 并在回调中确保最小时长
            DataPreloader.preload(true, new DataPreloader.PreloadCallback() {
                @Override
                public void onPreloadFinished(boolean success, long elapsedTime) {
                    // elapsedTime 是实际耗时
                    // 1. 计算需要额外等待的时长，保证至少3秒
                    long delay = 0;
                    // Pads the launch to at least three seconds: an elapsed time of 1200 ms gives
                    // a delay of 1800 ms, 3000 ms or more gives 0, and a negative value gives 500
                    // ms.
                    if (elapsedTime < 0) {
                        delay = 500;
                    } else if (elapsedTime < 3000L) {
                        delay = 3000L - elapsedTime;
                    }

                    // 2. 使用Handler延迟执行UI跳转
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the counter as it stands at that moment, for example 30 gives
                            // "100%".
                            initPercentView.setText(String.format("%s%s", percentCount * 100 / 30, "%"));
                            if (!success) {
                                //数据加载失败
                                Toast.makeText(LaunchActivity.this, R.string.init_faied, Toast.LENGTH_LONG).show();
                            }
                            // Stopping the timer here keeps later ticks from overwriting the final
                            // percentage.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }

                            // Runs even when loading failed, so after the toast the app still
                            // moves on to home.
                            markLaunchDataDone();
                        }
                    }, delay);
                }

                // Replaces the timer's count with the preloader's progress; whichever thread
                // writes last decides the number that is shown.
                @Override
                public void onPreloadProgress(int currentProgress) {
                    // 更新计数器的变量
                    percentCount = currentProgress;
                }
            });
            // Starts the dot animation and the timer only on the real preload path, while the
            // callback above is pending.
            initLoading();
        }
    }

    //获取权限
    private void getPemission() {
        // Both callbacks lead to getLunchDada, so the permission answer never stops the launch;
        // the ad flow has already started by this point.
        PermissionUtil.requestPermission(this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                getLunchDada();
            }

            // Without storage the start data still loads, so the launch screen does not stay.
            @Override
            public void onDenied() {
                getLunchDada();
            }
        });
    }

    private void goToHomePage() {
        // The animator repeats forever, so it is stopped before leaving; otherwise it would keep
        // updating the text view.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        startActivity(new Intent(LaunchActivity.this, HomeActivity.class));
        // Placed after startActivity so that it overrides the transition for this switch.
        startActivityAnimation();
        // Finishing removes the launch screen from the back stack, so Back from home does not
        // return here.
        finish();
    }

    private void initLoading() {
        initTextView.setVisibility(View.VISIBLE);
        initPercentView.setVisibility(View.VISIBLE);
        final String loadingText = getString(R.string.init_loading);
        // The animator is built only once; later calls reuse it and restart it.
        if (valueAnimator == null) {
            // Animated values run 0..3 each second; index % 3 maps the final value 3 back to the
            // first frame " . ".
            valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int index = (int) animator.getAnimatedValue();
                    String hrefString = dotText[index % dotText.length];
                    initTextView.setText(String.format("%s%s", loadingText, hrefString));
                }
            });
        }
        valueAnimator.start();
        // Restarts the progress counter together with the animation.
        timerTask();          //开始计数
    }

    /**
     * Message 1000 is a normal tick that refreshes the percentage; message 2000 is the last tick,
     * which also stops the timer.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference activityRef;

        WeakActivityHandler(Context activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            LaunchActivity activity = (LaunchActivity) this.activityRef.get();
            if (activity != null) {
                switch (message.what) {
                    case 1000:
                        if (activity.initPercentView != null) {
                            activity.initPercentView.setText(String.format("%s%s", activity.percentCount * 100 / 30, "%"));
                        }
                        break;
                    // Sent once the counter reaches 30; cancelling the timer ends further ticks.
                    case 2000:
                        if (activity.initPercentView != null) {
                            activity.initPercentView.setText(String.format("%s%s", activity.percentCount * 100 / 30, "%"));
                        }
                        if (activity.mTimer != null) {
                            activity.mTimer.cancel();
                            activity.mTimer = null;
                        }
                        break;
                }

            }
        }
    }

    @Override
    protected void initData() {
        // Each setup block below has its own try, so a failure in one does not stop the launch
        // flow at the end.
        super.initData();
        //Crash日志
        try {
            com.evdabex.app.hmmvp.allfunction.crash.CrashReporter.getInstance().init(getApplicationContext());
        } catch (Exception e) {
            // ignore
        }

        try {
            AnalyticsManager.getInstance().setUserId(UserInfoProvider.getUserId());
            String appName = AppUtils.getAppName();
            // The flag is cleared before the event is logged, so "new_user_" is sent only on the
            // first launch that sees it set.
            if (AppConfig.isNewUser()) {
                AppConfig.setNewUser(false);
                EventLogger.logEvent("new_user_" + appName);
            }
            EventLogger.logEvent("user_start_" + appName);
        } catch (Exception e) {
            // ignore
        }

        //创建文件夹
        try {
            // When AppUtils.isAndroid11OrAbove() holds, the stored download path is replaced by
            // the first app-specific external Downloads directory.
            if (AppUtils.isAndroid11OrAbove()) {
                File[] filepath = getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
                if (filepath != null && filepath.length > 0) {
                    AppConfig.setDownloadPath(filepath[0] + "");
                }
            }
            // mkdirs also creates any missing parent folders; its result is not checked.
            File file = new File(AppConfig.getDownloadPath());
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            // ignore
        }

        // The launch steps start before StartupInitializer.init, and both return without waiting
        // for completion.
        startLaunchFlowWithSplashAd();

        StartupInitializer.init();
    }

    @Override
    protected void initView() {

        getWindow().setStatusBarColor(ThemeUtil.resolveColor(this, R.attr.launchStatusBarColor, R.color.launch_status_bar));

        // The activity is registered as current before its content view is set.
        HMApplication.getInstance().setCurrentActivity(LaunchActivity.this);
        setContentView(R.layout.activity_launch);
        // If a lookup throws here, splashAdContainer can stay null, and startSplashAdFlow then
        // skips the ad.
        try {
            Typeface tf = FontUtil.getTypeface();
            TextView fortuneTextView = findViewById(R.id.tv_lunch_title);
            TextView appTextView = findViewById(R.id.tv_lunch_content);
            initTextView = findViewById(R.id.init_text);
            initPercentView = findViewById(R.id.init_percent);
            splashAdContainer = findViewById(R.id.splashAdContainer);
            // The custom font is used only when FontUtil supplies one; otherwise the layout's
            // fonts stay.
            if (tf != null) {
                fortuneTextView.setTypeface(tf, Typeface.BOLD);
                appTextView.setTypeface(tf);
                initTextView.setTypeface(tf);
                initPercentView.setTypeface(tf);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages stops the handler from touching views after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        SplashAdManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The reference is kept after cancel, so later null checks still pass, and Timer.cancel
        // may be called again without effect.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onStop();
    }

    //进度计数
    public void timerTask() {
        // Cancelling any earlier timer ensures only one counter runs. With the first tick at once
        // and one tick per second, the counter reaches 30 after about 29 seconds.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so every view update goes through mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                percentCount++;
                if (percentCount >= 30) {
                    percentCount = 30;
                    mHandler.sendEmptyMessage(2000);
                } else {
                    mHandler.sendEmptyMessage(1000);
                }
            }
        }, 0, 1000);
    }

    private void startLaunchFlowWithSplashAd() {
        startSplashAdFlow();
        // From API 33 up, the permission request is skipped and data loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getLunchDada();
        } else {
            getPemission();
        }
    }

    private void startSplashAdFlow() {
        // Guards against a second start; the flag is set before the checks, so a skipped ad also
        // counts as started.
        if (splashAdStarted) {
            return;
        }
        splashAdStarted = true;
        // With no container, or with the activity gone, the ad counts as done at once, so the home
        // gate is not held up.
        if (splashAdContainer == null || !AppUtils.isActivityAlive(this)) {
            markSplashAdDone();
            return;
        }

        try {
            // Of these callbacks only onFinish marks the ad done; the others have empty bodies.
            SplashAdManager.getInstance().showSplashAd(this, splashAdContainer, new SplashAdManager.AdCallback() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailed(AdError error) {
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdSkipped() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onFinish() {
                    markSplashAdDone();
                }
            });
        } catch (Exception e) {
            // A failure while starting the ad also counts as done, so the launch can still
            // proceed.
            markSplashAdDone();
        }
    }

    private void markLaunchDataDone() {
        // Repeat calls, for example a second completion path, return here and do nothing.
        if (launchDataDone) {
            return;
        }
        launchDataDone = true;
        tryToEnterHome();
    }

    private void markSplashAdDone() {
        if (splashAdDone) {
            return;
        }
        splashAdDone = true;
        // The ad views are removed and the container hidden, so nothing is left covering the
        // screen.
        if (splashAdContainer != null) {
            splashAdContainer.removeAllViews();
            splashAdContainer.setVisibility(View.GONE);
        }
        tryToEnterHome();
    }

    private void tryToEnterHome() {
        // Opens home only when both steps are done: if the ad finishes first, this returns, and
        // the later data completion then passes the check.
        if (homePageOpened || !launchDataDone || !splashAdDone) {
            return;
        }
        // If the activity is no longer alive, homePageOpened stays false and no activity is
        // started.
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        homePageOpened = true;
        goToHomePage();
    }
}
