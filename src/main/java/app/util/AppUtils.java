/*
 * Static helpers for an Android app: device, storage and memory facts, package queries, APK
 * installation, locale switching, keyboard and view tweaks, and small text and size formatters.
 * Most methods work through a Context passed in or the global context from HMApplication, and many
 * catch exceptions and return a fallback such as 0, -1, "", null or false instead of throwing.
 * buildDeviceInfo gathers many of the getters into one report, with byte counts rendered by
 * formatSize. Installation runs from installApkWithDelay or installApkNow into installApk, which
 * starts the system installer and then logs the package through recordApkPackage. setAppLocale
 * reads and clears the shared localeChanged flag, so its config sync runs once per setting of that
 * flag.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.utils.StringCodec;

import tools.EventLogger;
import app.device.DeviceIdHelper;
import preload.DataPreloader;
import app.appinfo.AppInfoHelper;
import archive.PathEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it is used without creating instances.
 */
public abstract class AppUtils {
    /**
     * Formatters shared by formatSize: integerFormat drops the fraction, decimalFormat keeps at
     * most one fractional digit.
     */
    private static final DecimalFormat integerFormat = new DecimalFormat("#0");
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");
    public static boolean installChecked = false;
    /**
     * One-shot flag: when true, the next setAppLocale clears it and schedules AppConfig.syncConfig
     * for the chosen language.
     */
    public static boolean localeChanged = false;

    /**
     * Encodes the text with urlEncode and targets the app language from AppConfig; null falls back
     * to en and zh becomes zh-CN, so language zh and text "hi there" end in
     * "&tl=zh-CN&text=hi+there". Any exception yields an empty string.
     */
    public static String buildTranslateUrl(String text) {
        String urlEncode = "";
        try {
            urlEncode = urlEncode(text);
            String language = AppConfig.getLanguage();
            if (language == null) {
                language = "en";
            } else if ("zh".equals(language)) {
                language = "zh-CN";
            }
            return "https://translate.google.com/#view=home&op=translate&sl=auto&tl="+language+"&text=" + urlEncode;
        } catch (Exception unused) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Looks up the framework dimen status_bar_height by name; returns 0 when the resource is
     * missing or the lookup throws.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                height = resources.getDimensionPixelSize(identifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Same lookup without a try, returning -1 rather than 0 when the identifier is absent, so a
     * caller can tell a missing resource from a zero height.
     */
    public static int getStatusBarHeightOrDefault(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier <= 0) {
            return -1;
        }
        return context.getResources().getDimensionPixelSize(identifier);
    }

    /**
     * Total bytes of primary external storage as block size times block count; both are widened to
     * long before multiplying so large volumes do not overflow int. Returns -1 when the volume is
     * not mounted.
     */
    public static long getExternalTotalSize() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount());
    }

    /**
     * Same block arithmetic for the data partition, with no mount check.
     */
    public static long getInternalTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount());
    }

    /**
     * Parses only the first line of /proc/meminfo, expected to be MemTotal in kilobytes: every
     * non-digit is stripped and the number multiplied by 1024, so "MemTotal: 3903848 kB" gives
     * 3997540352 bytes. An IOException gives 0; a line without the label, a null line or a value
     * above Integer.MAX_VALUE throws a runtime exception instead.
     */
    public static long getTotalRam(Context context) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            return ((long) Integer.parseInt(readLine.substring(readLine.indexOf("MemTotal:")).replaceAll("\\D+", ""))) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Builds a plain-text report: seven whitespace lines and a dashed rule, then one key:value
     * line each for model, OS, app version, country, a fixed username, the given id, internal and
     * external storage as available/total, RAM as available/total and CPU ABI. Each size goes
     * through formatSize with one decimal.
     */
    public static String buildDeviceInfo(String deviceId) {
        return " \n \n \n \n \n \n \n" + "---------------------------------------------\n" + ("device:" + getDeviceModel() + "\n" + "systemVersion:" + getOsVersion() + "\n" + "appVersion:" + getVersionName(HMApplication.getContext()) + "\n" + "country:" + getCountryCode() + "\n" + "username:2026\n" + "uid:" + deviceId + "\n" + "internalMemorySize:" + formatSize(getInternalAvailableSize(), false) + "/" + formatSize(getInternalTotalSize(), false) + "\n" + "externalMemorySize:" + formatSize(getExternalAvailableSize(), false) + "/" + formatSize(getExternalTotalSize(), false) + "\n" + "ram:" + (formatSize(getAvailableMemory(HMApplication.getContext()), false) + "/" + formatSize(getTotalRam(HMApplication.getContext()), false)) + "\n" + "cpu:" + getCpuAbi() + "\n");
    }

    /**
     * Reads the versionCode of this app's own package; any failure yields 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode=0;
        try {
            versionCode= context.getPackageManager().getPackageInfo(getAppPackageName(context), 0).versionCode;
        } catch (Exception e) {
        }
      return versionCode;
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName=null;
        String appPackageName = getAppPackageName(context);
        try {
            versionName= context.getPackageManager().getPackageInfo(appPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * True only when an active network exists and reports both connected and available; a missing
     * connectivity service also counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Reads the archive's package name and logs it; when a package of that name is already
     * present, an installed event is logged as well. A null name, from an unreadable archive, logs
     * nothing.
     */
    private static void recordApkPackage(Context context, String apkPath) {
        String apkPackageName = getApkPackageName(context, apkPath);
        if (apkPackageName != null) {
            EventLogger.logPackage(apkPackageName);
            if (isPackageInstalled(HMApplication.getContext(), apkPackageName)) {
                EventLogger.logInstalled(apkPackageName);
            }
        }
    }

    /**
     * Shares the APK through the app's FileProvider authority, grants read access on that content
     * URI and asks the system to open it as an Android package archive. Launch failures are
     * dropped, and recording sits in its own try so it still runs when the launch threw.
     */
    private static void installApk(Context context, String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(context, "com.evdabex.app.fileprovider", new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Required when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception unused) {
        }

        try {
            recordApkPackage(context, apkPath);
        } catch (Exception unused) {
        }

    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception unused) {
        }
        return debuggable;
    }

    /**
     * Any lookup failure, such as an unknown name, counts as not installed. The method is
     * synchronized on the AppUtils class, so concurrent calls run one at a time.
     */
    public synchronized static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /**
     * Null or empty names return false without a lookup; any lookup exception also gives false.
     * Uses the global application context rather than a parameter.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            if (packageName == null || "".equals(packageName)) {
                return false;
            }
            HMApplication.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Scans running processes for one at foreground importance whose package list holds this app's
     * package; finding none means background. A missing activity manager or a null task list
     * returns false, meaning not in background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> topTask = activityManager.getRunningTasks(1);
        if (topTask == null) {
            return false;
        }
        boolean inBackground = true;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg : runningAppProcessInfo.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        inBackground = false;
                    }
                }
            }
        }
        return inBackground;
    }

    // Reads the owner execute/setuid flag from the "ls -l" listing of the file
    private static boolean isExecutableFile(String path) {
        // Character 3 of a listing such as "-rwxr-xr-x" is the owner execute slot, shown as s when
        // setuid is also set; absent or short output yields a blank and so false.
        boolean executable = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            char ownerExecute = (line == null || line.length() < 4) ? ' ' : line.charAt(3);
            if (ownerExecute == 's' || ownerExecute == 'x') {
                executable = true;
            }
            process.destroy();
            return executable;
        } catch (IOException e) {
            e.printStackTrace();
            if (process != null) {
                process.destroy();
            }
            return false;
        } catch (Throwable th) {
            if (process != null) {
                process.destroy();
            }
            // The child process is destroyed before any other throwable is rethrown.
            throw th;
        }
    }

    /**
     * True when at least one activity can handle a bare intent carrying the given action.
     */
    public static boolean isActivityResolvable(Context context, String action) {
        // Only activities accepting the default category count.
        return context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * True when the first install time is today, or is 0, and AppConfig holds no install record.
     * Both the true and false paths store the current version code in AppConfig, so each call has
     * that side effect.
     */
    public static boolean isFirstInstallToday() {
        try {
            PackageInfo packageInfo = HMApplication.getContext().getPackageManager().getPackageInfo(HMApplication.getContext().getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            if ((firstInstallTime == 0 || DateUtils.isToday(firstInstallTime)) && AppConfig.getInstallRecord() == null) {
                AppConfig.saveVersionCode(String.valueOf(getVersionCode(HMApplication.getContext())));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on the false path and after any exception.
        AppConfig.saveVersionCode(String.valueOf(getVersionCode(HMApplication.getContext())));
        return false;
    }

    /**
     * Looks for an su binary in /system/bin, then /system/xbin, and counts one only if it exists
     * and its listing shows owner execute or setuid.
     */
    public static boolean isDeviceRooted() {
        if (new File("/system/bin/su").exists() && isExecutableFile("/system/bin/su")) {
            return true;
        }
        return new File("/system/xbin/su").exists() && isExecutableFile("/system/xbin/su");
    }

    /**
     * Checks the primary ABI string, so x86 and x86_64 both count as x86, and an empty ABI counts
     * as not x86.
     */
    public static boolean isNotX86() {
        return !getCpuAbi().contains("x86");
    }

    public static void installApkWithDelay(final Context context, final String apkPath, boolean delayed) {
        // When delayed, installation starts about 600 ms later on a new thread. An interrupted
        // sleep still proceeds to install.
        if (delayed) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(600);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppUtils.installApkNow(context, apkPath);
                }
            }).start();
        } else {
            installApkNow(context, apkPath);
        }
    }

    /**
     * Resolves the first launcher activity of the package and starts it explicitly in a new task.
     * An unknown package, or a package with no launcher entry, where iterator().next() throws on
     * the empty list, is caught and nothing starts.
     */
    public static void launchAppByPackage(String packageName) {
        try {
            PackageInfo packageInfo = HMApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageInfo.packageName);
            ResolveInfo resolveInfo = HMApplication.getContext().getApplicationContext().getPackageManager().queryIntentActivities(intent, 0).iterator().next();
            if (resolveInfo != null) {
                String launcherPackage = resolveInfo.activityInfo.packageName;
                String launcherActivity = resolveInfo.activityInfo.name;
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName(launcherPackage, launcherActivity);
                launchIntent.setComponent(componentName);
                HMApplication.getContext().startActivity(launchIntent);
            }
        } catch (Exception unused) {
        }
    }

    /** Set when a settings change needs Home opened afresh on the way back. */
    public static boolean backToHome = false;

    /** Shows the download folder in a file manager, when there is one. */
    public static void openAutoInstallPath() {
        try {
            // With no app handling this type, startActivity throws ActivityNotFoundException,
            // which is printed and dropped.
            HMApplication.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(AppConfig.getAutoInstallPath()), "resource/folder")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Before the image chooser opens: the keyboard goes away. */
    public static void prepareForPick(android.app.Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * No catch here, so an URL that no app can open throws to the caller.
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store channel this build was made for. */
    public static String getChannel() {
        return HMApplication.getContext().getString(R.string.channel);
    }

    public static void installApkNow(Context context, String apkPath) {
        installApk(context, apkPath);
    }

    /**
     * From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
     * there; older versions get FLAG_UPDATE_CURRENT alone.
     */
    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Language of the first default locale, or an empty string when it is null or the lookup
     * throws.
     */
    public static String getSystemLanguage() {
        String language = "";
        try {
            Locale locale = LocaleList.getDefault().get(0);
            return locale != null ? locale.getLanguage() : language;
        } catch (Exception e) {
            e.printStackTrace();
            return language;
        }
    }



    /**
     * Only views whose layout params carry margins are changed, otherwise nothing happens;
     * requestLayout makes the new margins take effect.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Handler() with no arguments binds to the calling thread's looper, so the caller needs one;
     * the keyboard is requested for the field 100 ms later.
     */
    public static void showKeyboardDelayed(final Context context, final EditText editText) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);

            }
        },100);

    }

    /**
     * True when any character other than an ASCII letter or digit is present, so "abc_1" gives
     * true and an empty string gives false.
     */
    public static boolean containsSpecialChars(String text) {
        return Pattern.compile("[^0-9a-zA-Z]").matcher(text).find();
    }

    /**
     * Also allows @, dot, hyphen and underscore, so "a.b@c-d_e" gives false while "a b" gives
     * true.
     */
    public static boolean containsIllegalChars(String text) {
        return Pattern.compile("[^0-9a-zA-Z@\\.\\-\\_]").matcher(text).find();
    }

    /**
     * Sets a Locale for each known language code on the current configuration and applies it with
     * updateConfiguration; an unknown code leaves the locale unchanged but still updates, and a
     * null language throws from the switch.
     */
    public static void setAppLocale(Context context, String language) {
        Locale locale;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
       DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        switch (language) {
            case "ar":
                locale = new Locale("ar");
                configuration.setLocale(locale);
                break;

            case "de":
                locale = new Locale("de");
                configuration.setLocale(locale);
                break;

            case "en":
                // Locale.ENGLISH is the same locale as new Locale("en").
                locale = Locale.ENGLISH;
                configuration.setLocale(locale);
                break;

            case "es":
                locale = new Locale("es");
                configuration.setLocale(locale);
                break;

            case "hi":
                locale = new Locale("hi");
                configuration.setLocale(locale);
                break;

            // "in" is the legacy Java code for Indonesian.
            case "in":
                locale = new Locale("in");
                configuration.setLocale(locale);
                break;

            case "it":
                locale = new Locale("it");
                configuration.setLocale(locale);
                break;

            case "pt":
                locale = new Locale("pt");
                configuration.setLocale(locale);
                break;

            case "ru":
                locale = new Locale("ru");
                configuration.setLocale(locale);
                break;

            case "th":
                locale = new Locale("th");
                configuration.setLocale(locale);
                break;

            case "tr":
                locale = new Locale("tr");
                configuration.setLocale(locale);
                break;

            case "zh":
                locale = new Locale("zh");
                configuration.setLocale(locale);
                break;

            default:
                break;
        }


        resources.updateConfiguration(configuration, displayMetrics);
        // Clearing the flag first keeps the sync one-shot; it runs on the shared executor, off the
        // caller's thread.
        if (localeChanged) {
            localeChanged = false;
            ExecutorHolder.getInstance().executor.execute(new Runnable() {
                public void run() {
                    AppConfig.syncConfig(language);
                }
            });
        }
    }

    /**
     * Null or empty text gives "". The bytes are taken in the default charset, UTF-8 on Android,
     * and decoded as UTF-8, then form-encoded, so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        try {
            return URLEncoder.encode(new String(text.getBytes(), StandardCharsets.UTF_8), "UTF-8");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Null, finishing or destroyed activities count as not alive; the result is a boxed Boolean.
     */
    public static Boolean isActivityAlive(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Linear scan comparing each packageName; a null or empty name or list returns false.
     */
    public static boolean containsPackage(List<PackageInfo> list, String packageName) {
        if (packageName != null && !packageName.isEmpty() && list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (packageName.equals(list.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hides the soft keyboard through the focused view's window token; with nothing focused it
     * does nothing.
     */
    public static void hideKeyboard(android.app.Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Renders the drawable into a new bitmap whose longer side is at most 192 pixels, keeping the
     * aspect ratio.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        float scale;
        // Fully opaque drawables use RGB_565 with no alpha and all others use ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as plain colors, report -1, so each side is
        // raised to 1.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 1;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 1;
        }
        // Scale down so that neither side exceeds 192 pixels
        if (intrinsicWidth > 192 || intrinsicHeight > 192) {
            // A 512x256 drawable gets scale min(0.375, 0.75) = 0.375 and becomes 192x96.
            scale = Math.min(192.0f / intrinsicWidth, 192.0f / intrinsicHeight);
        } else {
            scale = 1.0f;
        }
        // Rounding a very thin side can give 0, so each side is kept at least 1 for createBitmap.
        int width = Math.max(1, Math.round(intrinsicWidth * scale));
        int height = Math.max(1, Math.round(intrinsicHeight * scale));

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * whole selects whole numbers, otherwise one decimal is kept. Units are binary, so 1536 gives
     * "1.5K" or "2K". Zero and negatives fall into the K branch, so 0 shows as "0K".
     */
    public static String formatSize(long size, boolean whole) {
        NumberFormat numberFormat;
        if (whole) {
            numberFormat = integerFormat;
        } else {
            numberFormat = decimalFormat;
        }
        // With one decimal, 512 gives "512B", 1536 gives "1.5K", 5242880 gives "5M" and 1610612736
        // gives "1.5G"; exactly 1024 already falls into K as "1K".
        if (size < 1024 && size > 0) {
            return numberFormat.format(size) + "B";
        } else if (size < 1048576) {
            return numberFormat.format(size / 1024.0d) + "K";
        } else if (size < 1073741824) {
            return numberFormat.format(size / 1048576.0d) + "M";
        } else {
            return numberFormat.format(size / 1.073741824E9d) + "G";
        }
    }

    /**
     * Like getApkPackageName, but returns "" instead of null for an unreadable archive and catches
     * exceptions.
     */
    public static String getApkPackageNameSafe(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageArchiveInfo != null) {
                return packageArchiveInfo.packageName;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads package_name and the first entry of the expansions array from a JSON manifest, then
     * joins the external storage root, that path and the package name plus ".apk". Paths
     * containing "Android/data/" are used as they are; others pass through PathEncoder.encode
     * first. Bad JSON, missing keys or an empty array give "".
     */
    public static String getObbFilePath(String json) {
        try {
            JSONObject manifest = new JSONObject(json);
            String packageName = manifest.getString("package_name");
            String expansion = manifest.getJSONArray("expansions").getString(0);
            if (expansion.contains("Android/data/")) {
                return Environment.getExternalStorageDirectory().getAbsolutePath() + expansion + packageName + ".apk";
            }
            return Environment.getExternalStorageDirectory().getAbsolutePath() + PathEncoder.encode(expansion) + packageName + ".apk";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Version code read from the archive file, 0 when it cannot be read.
     */
    public static int getApkVersionCode(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageArchiveInfo != null) {
                return packageArchiveInfo.versionCode;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Falls back to a fixed name when the helper returns null or empty or throws.
     */
    public static String getAppName() {
        try {
            String appName = AppInfoHelper.getAppName(HMApplication.getContext());
            return (appName == null || "".equals(appName)) ? "EvdaBex" : appName;
        } catch (Exception e) {
            e.printStackTrace();
            return "EvdaBex";
        }
    }

    /**
     * Uses available blocks rather than all blocks; -1 when the volume is not mounted.
     */
    public static long getExternalAvailableSize() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
    }


    /**
     * When the configured download path contains the app's own download folder, free space is
     * measured on StorageHelper's download directory, otherwise on the data partition. Any
     * exception, a null path included, gives 0.
     */
    public static long getInternalAvailableSize() {
        try {
            if (!AppConfig.getDownloadPath().contains("com.evdabex.app/download")) {
                StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
                return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
            }
            StatFs statFs = new StatFs(StorageHelper.getInstance(HMApplication.getContext()).getDownloadDir());
            return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Bytes of RAM the system reports as available right now.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * SIM country first, then the country of the first default locale; the literal "country" is
     * returned when neither gives a value or the lookup throws.
     */
    public static String getCountryCode() {
        String simCountry = getSimCountry(HMApplication.getContext());
        if (simCountry != null && !"".equals(simCountry)) {
            return simCountry;
        }
        try {
            Locale locale = LocaleList.getDefault().get(0);
            if (locale == null) {
                return "country";
            }
            String country = locale.getCountry();
            if ("".equals(country) || country == null) {
                return "country";
            }
            return country;
        } catch (Exception e) {
            e.printStackTrace();
            return "country";
        }
    }

    /**
     * Upper-cased ISO code of the SIM's country; "" when the service is missing or the call
     * throws.
     */
    public static String getSimCountry(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * First supported ABI, falling back to the os.arch system property; "" when both are empty or
     * on any exception.
     */
    public static String getCpuAbi() {
        try {
            String abi = Build.SUPPORTED_ABIS[0];
            if (abi == null || abi.equals("")) {
                abi = System.getProperty("os.arch");
                if (abi == null || abi.equals("")) {
                    return "";
                }
            }
            return abi;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Model, then manufacturer, joined by one space.
     */
    public static String getDeviceModel() {
        return Build.MODEL + " " + Build.MANUFACTURER;
    }

    /**
     * Combines the preload id, as a string, with the Android ID through StringCodec.encode.
     */
    public static String getDeviceId() {
        return StringCodec.encode(""+ DataPreloader.getPreloadId(), getDeviceSerial(HMApplication.getContext()));
    }


    /**
     * Never null: a missing Android ID becomes "".
     */
    public static String getDeviceSerial(Context context) {
        String androidId = DeviceIdHelper.getAndroidId(context);
        return androidId == null ? "" : androidId;
    }

    public static String getOsVersion() {
        return "android " + Build.VERSION.RELEASE;
    }

    /**
     * Parses the archive file without installing it; null when it cannot be read.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo != null) {
            return packageArchiveInfo.packageName;
        }
        return null;
    }
}
