/*
 * Holds the process-wide state every screen reaches. onCreate stores the static instance, so
 * getInstance and getContext return null before it runs, and AppConfig depends on them. The login
 * statics are changed through setLoginUser, which announces each change on the default EventBus.
 * The instance also keeps the current language, counters, the download starts and the open
 * screens; applyLanguage and applyTheme recreate those screens so they pick up a change.
 */
package com.evdabex.app;

import android.app.Application;
import android.content.Context;

import com.evdabex.app.bean.User;
import com.evdabex.app.bean.Visitor;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.AppConfig;
import event.RefreshEvent;
import event.UserEvent;

/**
 * The app object: every screen reaches the shared state through getInstance().
 */
public class HMApplication extends Application {
    /**
     * Set in onCreate and never cleared, so it stays valid for the life of the process.
     */
    private static HMApplication instance;
    /** The logged-in account, null while logged out. */
    public static User loginUser;
    /** The guest account, while no one is logged in. */
    public static Visitor visitor;

    /** Sets the logged-in account after a login, sign-up or account change; the open screens follow it. */
    public static void setLoginUser(User user) {
        loginUser = user;
        // The account event is posted before the refresh, so subscribers on the default bus
        // already have the new user when they reload.
        EventBus.getDefault().post(new UserEvent(user));
        EventBus.getDefault().post(new RefreshEvent(true));
    }

    public String language;
    public int downloadCount;
    /** The promoted app of the featured tab's ad-centre card, from the last home load. */
    public com.evdabex.app.bean.AdInfo zhiTouAd;
    public int messageCount;
    /** The download starts made from the mod page. */
    public final java.util.List<downloader.DownloadHelper.DownloadAsyncTask> downloadTasks = new java.util.concurrent.CopyOnWriteArrayList<>();
    public int searchResultCount;
    public int adShowCount;
    /** Bytes so far of each big file being downloaded, by package name. */
    public final Map<String, Long> bigFileSizes = new ConcurrentHashMap<>();

    /** The screen in front, for the parts that must show something over it. */
    private java.lang.ref.WeakReference<android.app.Activity> currentActivity = new java.lang.ref.WeakReference<>(null);

    public void setCurrentActivity(android.app.Activity activity) {
        currentActivity = new java.lang.ref.WeakReference<>(activity);
    }

    /** The screens opened since the start, so that all can be closed at once. */
    public final java.util.List<android.app.Activity> activities = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addActivity(android.app.Activity activity) {
        activities.add(activity);
    }

    /** Takes the saved language: the app's resources, the open screens and the server's settings follow it. */
    public void applyLanguage() {
        language = AppConfig.getLanguage();
        // The language field is updated before the screens are recreated, so code reading it
        // during recreation, such as LayoutUtil.isRtl, sees the new value.
        app.util.AppUtils.setAppLocale(this, language);
        recreateScreens();
    }

    /** Makes the open screens again, so that they take the chosen theme. */
    public void applyTheme() {
        recreateScreens();
    }

    private void recreateScreens() {
        for (android.app.Activity activity : activities) {
            // The list keeps every screen ever added. This check skips those already closing or
            // gone, because recreating them would fail or have no effect.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.recreate();
            }
        }
    }

    /** Home: in front, and rebuilt with the other screens when the theme changes. */
    public void setMainActivity(android.app.Activity activity) {
        addActivity(activity);
        setCurrentActivity(activity);
    }

    public static HMApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything reads settings, because AppConfig reaches its preferences
        // through getContext.
        instance = this;
        x.Ext.init(this);
        // Read after the instance is set, for the reason above.
        language = AppConfig.getLanguage();
        k5.ConfigUtil.countLaunch();
    }
}
