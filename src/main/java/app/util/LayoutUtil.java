/*
 * Static helpers the screens share. They check user text for links and blocked words, build share,
 * chooser and mail intents, form a download record key, clear cached pictures and read the app's
 * site and language. Most reach resources or settings through HMApplication, so they need the
 * application to have been created first.
 */
package app.util;

import android.app.Activity;

import android.content.Intent;
import android.net.Uri;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layout and text rules shared by the screens.
 */
public final class LayoutUtil {
    /** A review or a reply needs more characters than this. */
    public static int minLength = 20;
    private static final Pattern LINK = Pattern.compile("(https?://)?www\\.|https?://", Pattern.CASE_INSENSITIVE);

    private LayoutUtil() {
    }

    /** Text with at most one link. */
    public static boolean isAllowedText(String text) {
        Matcher m = LINK.matcher(text);
        int links = 0;
        while (m.find()) {
            links++;
        }
        return links <= 1;
    }

    /** True when the text holds one of the words in the blocked_words list. */
    public static boolean containsBlockedWord(String text) {
        // Lowercasing with the root locale keeps the result independent of the device language.
        // Listed words therefore only match if they are lowercase, and a word inside a longer word
        // also counts.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : HMApplication.getContext().getResources().getStringArray(R.array.blocked_words)) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public static void shareText(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The system chooser lets the user pick the target app each time, with the title shown
        // above the list.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /** A download's record key from its site, package and variant, as the engine stores it. */
    public static String buildOnlyOne(String site, String packageName, String variant) {
        // For example, ("s", "p", "") gives "s_p" and ("s", "p", "v") gives "s_p_v". A null
        // variant throws, because isEmpty is called on it.
        return site + "_" + packageName + (variant.isEmpty() ? "" : "_" + variant);
    }

    /** The app runs under its own package name (not a repackaged copy). */
    public static boolean checkEnvironment() {
        return "com.evdabex.app".equals(HMApplication.getContext().getPackageName());
    }

    /** Deletes the pictures the reply and report screens left in the cache folder. */
    public static void cleanUp() {
        File[] files = HMApplication.getContext().getCacheDir().listFiles();
        // listFiles returns null when the cache folder cannot be listed, and the empty array turns
        // that case into doing nothing.
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith("reply_image_") || file.getName().startsWith("upload_")) {
                file.delete();
            }
        }
    }

    /** A mail to the feedback address, with this device's details under the user's text. */
    public static void sendFeedback(Activity activity, String email) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildDeviceInfo(AppUtils.getDeviceId()));
        activity.startActivity(Intent.createChooser(intent, email));
    }

    /** A short notice over the current screen. */
    public static void showTip(String title, String message) {
        // Uses the application context, so it works without a screen. The title and message are
        // joined as "title: message".
        android.widget.Toast.makeText(HMApplication.getContext(), title + ": " + message, android.widget.Toast.LENGTH_LONG).show();
    }

    /** Shares the app's site. */
    public static void shareApp(Activity activity) {
        shareText(activity, activity.getString(R.string.app_name) + ": " + AppConfig.getShareHost(), activity.getString(R.string.share));
    }

    /** Shares a mod's link under the chooser title. */
    public static void shareApp(Activity activity, EvdaBex app, String title) {
        shareText(activity, "Download " + app.getAppname() + " from EvdaBex: " + app.getshareUrl(), title);
    }

    /** The last part of the site's host name, as in "com". */
    public static String getSiteSuffix() {
        String host = Uri.parse(AppConfig.getBaseUrl()).getHost();
        // Keeps what follows the last dot, so a.b.com gives "com". A host without dots is returned
        // whole, because lastIndexOf gives -1 and substring starts at 0. A URL without a host
        // gives "".
        return host == null ? "" : host.substring(host.lastIndexOf('.') + 1);
    }

    /** True when the app's language is written right to left. */
    public static boolean isRtl() {
        // Reads HMApplication's language field, not the stored setting, so the answer changes only
        // after applyLanguage or a restart. Only "ar" counts as right to left.
        return "ar".equals(HMApplication.getInstance().language);
    }
}
