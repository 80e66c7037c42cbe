/*
 * Process-wide helpers the SDK relies on. LifecycleRegistrar records the application in AppHolder
 * and the resumed Activity in ResumedActivityHolder. On the first resume after InitManager asks
 * for one, it replays the init calls queued in ResumeCallbackQueue. The other objects read device
 * and screen state, write the "G_SP" preferences, open pages, apps and settings, size banners and
 * download files. DeviceIds writes the "okid" entry that CommonRequestFields later reads.
 */
package ai.pelvovik.code

import ai.pelvovik.model.HttpResponse
import ai.pelvovik.reward.data.KVProvider
import ai.pelvovik.utils.ContextUtils
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import http.HttpClient
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.Reference
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference

/** The Application the SDK runs in, and whether an Activity is gone. */
object AppHolder {
    @JvmField
    var application: SoftReference<Application>? = null

    @JvmStatic
    fun isGone(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed
}

/** The Activity last resumed. */
object ResumedActivityHolder {
    @JvmField
    var activity: Reference<Activity>? = null
}

/** The host's hook into the SDK's Activities. */
class ActivityHooks {
    interface Listener {
        fun onActivityCreated(activity: Activity)
    }

    /**
     * Only one listener is held; setting it replaces the earlier one.
     */
    var listener: Listener? = null

    companion object {
        @JvmField
        val instance = ActivityHooks()
    }
}

/**
 * Tracks the resumed Activity for ContextUtils, and runs the init calls that waited for one.
 */
object LifecycleRegistrar {
    /**
     * Remembers the Application already hooked, so repeat calls do not add a second set of
     * callbacks.
     */
    private var registeredTo: Application? = null

    @Synchronized
    fun register(application: Application) {
        // The holder is refreshed even on a repeat call, because this line runs before the early
        // return.
        AppHolder.application = SoftReference(application)
        if (registeredTo === application) return
        registeredTo = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                ResumedActivityHolder.activity = WeakReference(activity)
                // Only the first resume after InitManager sets the flag runs the queue. The flag
                // is reset before the replay, so a resume during doInit does not replay again.
                if (InitManager.waitingForResume) {
                    InitManager.waitingForResume = false
                    // Snapshotting before clearing runs each queued call exactly once here, and
                    // anything queued during doInit stays in the queue.
                    val pending = ArrayList(ResumeCallbackQueue.callbacks)
                    ResumeCallbackQueue.callbacks.clear()
                    for (callback in pending) {
                        InitManager.doInit(callback.onSuccess, callback.onFailed)
                    }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Compared by identity, so destroying an older Activity does not clear a newer
                // resumed one.
                if (ResumedActivityHolder.activity?.get() === activity) ResumedActivityHolder.activity = null
            }
        })
    }
}

/** The SDK's own preferences, in "G_SP". */
object PreferenceStore {
    fun save(context: Context, key: String, value: String?) {
        // A null value removes the key, since SharedPreferences treats putString with null as a
        // removal; apply writes in the background.
        context.getSharedPreferences("G_SP", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}

/** Process-start setup: the SDK's defaults and its key-value store's table (KVProvider.prepare). */
object AppInit {
    fun init() {
        // Debug output is forced off at every process start.
        DebugConfig.enabled = false
        val app = ContextUtils.application
        // acquireContentProviderClient gives null when no provider answers the URI, and then
        // nothing runs. localContentProvider is non-null only for a provider in this process, so
        // prepare is called directly only then. use releases the client afterwards.
        app.contentResolver.acquireContentProviderClient(KVProvider.getUri(app, "prepare"))?.use {
            (it.localContentProvider as? KVProvider)?.prepare(app)
        }
    }
}

/** The device ids the SDK's requests carry: Android id, kept in "G_SP" as "okid". */
object DeviceIds {
    fun prepare(application: Application, unused: Any?) {
        val sp = application.getSharedPreferences("G_SP", Context.MODE_PRIVATE)
        // Written once: an existing non-empty okid is kept, and a missing or empty one is filled
        // from Settings.Secure.ANDROID_ID.
        if (sp.getString("okid", "").isNullOrEmpty()) {
            sp.edit().putString("okid", Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)).apply()
        }
    }
}

class DeviceBrand(val brand: String) {
    companion object {
        /**
         * Lower-cased so callers can compare it with lower-case brand names.
         */
        fun info(): DeviceBrand = DeviceBrand(Build.MANUFACTURER.lowercase())
    }
}

object ScreenUtils {
    /**
     * isInteractive is true while the device is awake for user interaction, which in practice
     * means the screen is on.
     */
    fun isScreenOn(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}

/** The usage-access permission the offer wall needs to see task apps run. */
object UsagePermissionHelper {
    fun hasPermission(context: Context?): Boolean {
        if (context == null) return false
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts; the default, ignored and errored modes all return false.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    }

    fun openXiaomiSettings(context: Context) {
        // Opens the general usage-access settings screen; NEW_TASK lets a non-Activity context
        // start it.
        context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Opens web pages and apps for the ad pages. */
object IntentLauncher {
    fun openWeb(type: Int, title: String, url: String?) {
        // type and title are not read; NEW_TASK is needed because the start comes from the
        // application context.
        ContextUtils.application.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens the package's launcher screen, or its store page when a store package is given. */
    fun open(context: Context?, pkg: String?, store: String?): Boolean {
        if (context == null || pkg.isNullOrEmpty()) return false
        return try {
            val intent = if (store == null) context.packageManager.getLaunchIntentForPackage(pkg) ?: return false
            else Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).setPackage(store)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            false
        }
    }
}

/** A smart banner's height: 32, 50 or 90 dp by the screen's height. */
object BannerUtils {
    fun smartBannerHeight(context: Context): Int {
        val metrics = context.resources.displayMetrics
        // Works in dp. Example: 1920 px at density 3 is 640 dp, which falls in the 50 dp band and
        // gives 150 px.
        val dp = metrics.heightPixels / metrics.density
        // toInt truncates toward zero, so a fractional pixel count is dropped.
        return ((if (dp <= 400) 32 else if (dp <= 720) 50 else 90) * metrics.density).toInt()
    }
}

/** Downloads a URL into a file. */
object HttpDownloader {
    fun download(url: String, outputFile: File?): HttpResponse {
        val result = HttpResponse()
        try {
            // use closes the response on success and on exception.
            HttpClient.getInstance().newRequest(url).build().execute().use { response ->
                result.code = response.code
                result.msg = response.message
                // The whole body is read into memory and kept in the result, even when it is also
                // written to a file.
                val bytes = response.body!!.bytes()
                result.response = bytes
                if (outputFile != null) FileOutputStream(outputFile).use { it.write(bytes) }
            }
        } catch (e: Exception) {
            // Any exception, including a missing body caught by !!, gives code -1 and the
            // exception's message.
            result.code = -1
            result.msg = e.message
        }
        return result
    }
}
