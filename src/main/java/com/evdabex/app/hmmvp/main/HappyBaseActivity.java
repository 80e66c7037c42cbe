/*
 * Base activity that sets theme, orientation, language and layout direction before its subclass
 * builds any views. On creation it picks a theme from ThemeUtil, then calls super.onCreate, then
 * locks portrait unless on API 26, then applies the app language and RTL direction, then runs the
 * subclass's initView. initData is posted to the decor view and runs later on the main thread. The
 * finish and start helpers set fixed slide transitions or none.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;

import app.util.AppUtils;
import app.util.LayoutUtil;

import common.ThemeUtil;

public abstract class HappyBaseActivity extends AppCompatActivity {
    protected void finishHaveAnimation() {
        finish();
        // Called right after finish, so it sets the exit transition: the old screen slides out to
        // the right and the previous one slides in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void finishNoAnimation() {
        finish();
        // Zero resources turn off the transition for this finish.
        overridePendingTransition(0, 0);
    }

    protected void goToActivityAndClearTask(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // The two flags together clear the task's current back stack and make the started activity
        // its new root, so Back cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void goToActivityNoAnimation(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    protected abstract void initView();

    public void loadingCurrentTheme() {
        try {
            int themeMode = ThemeUtil.getThemeMode();
            // Mode 1 selects the night theme; 0 and every other value fall back to AppTheme.
            if (themeMode != 0) {
                if (themeMode != 1) {
                    setTheme(R.style.AppTheme);
                    return;
                } else {
                    setTheme(R.style.AppThemeNight);
                    return;
                }
            }
            setTheme(R.style.AppTheme);
        } catch (Resources.NotFoundException e) {
            // If a theme resource is missing, the platform default theme is used, so onCreate can
            // still continue.
            setTheme(android.R.style.Theme_DeviceDefault);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated later in initView use
        // it.
        loadingCurrentTheme();
        super.onCreate(savedInstanceState);

        // API 26 上不锁定竖屏
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        switchLanguage(HMApplication.getInstance().language);
        try {
            if (LayoutUtil.isRtl() && getWindow() != null && getWindow().getDecorView() != null) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } catch (Exception e) {
            Log.w("HappyBaseActivity", "RTL layout direction failed", e);
        }
        try {
            // Any exception from the subclass's setup is logged and swallowed, so the activity
            // stays open and initData is still scheduled.
            initView();
        } catch (android.content.res.Resources.NotFoundException e) {
            Log.e("HappyBaseActivity", "initView Resources missing", e);
        } catch (Exception e) {
            Log.e("HappyBaseActivity", "initView unexpected error", e);
        }
        // Posting to the decor view puts initData on the main thread's queue, so it runs after
        // onCreate has returned and the content view set in initView exists.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    protected void startActivityAnimation() {
        // Meant to follow startActivity; it makes the new screen slide in from the right as this
        // one slides out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    public void switchLanguage(String language) {
        AppUtils.setAppLocale(this, language);
    }

    /**
     * Empty by default; subclasses override it for work that should wait until after initView.
     */
    protected void initData() {

    }
}
