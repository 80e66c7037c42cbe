/*
 * Routes the SDK's public calls to internal singletons: configuration, placements, consent and
 * user id, HTTP and stream helpers, and the web views attached to ad controllers. Nothing is held
 * in ApiMngr itself; all state sits in objects such as SdkConfig, SdkState, InitManager,
 * PlacementRegistry, ControllerRegistry and WebViewManager, so every method reads or writes that
 * shared state. init must run first, and it also needs a resumed Activity; without one it queues
 * its callbacks and stops. The controller methods look controllers up by id in ControllerRegistry,
 * and each one does nothing, or returns null, when the id is unknown.
 */
package ai.pelvovik

import ai.pelvovik.code.DeviceBrand
import ai.pelvovik.code.HttpDownloader
import ai.pelvovik.code.HttpPoster
import ai.pelvovik.code.IntentLauncher
import ai.pelvovik.code.InitManager
import ai.pelvovik.code.JsMethodRegistry
import ai.pelvovik.code.PendingInitCallback
import ai.pelvovik.code.PlacementRegistry
import ai.pelvovik.code.PreferenceStore
import ai.pelvovik.code.ResumeCallbackQueue
import ai.pelvovik.code.ScreenUtils
import ai.pelvovik.code.SdkConfig
import ai.pelvovik.code.SdkState
import ai.pelvovik.code.UsagePermissionHelper
import ai.pelvovik.code.WebMessenger
import ai.pelvovik.code.WebViewManager
import ai.pelvovik.code.ControllerRegistry
import ai.pelvovik.code.AdController
import ai.pelvovik.code.DebugConfig
import ai.pelvovik.component.GWebActivity
import ai.pelvovik.core.EventManager
import ai.pelvovik.log.DevLog
import ai.pelvovik.model.HttpResponse
import ai.pelvovik.model.Placement
import ai.pelvovik.utils.CommonRequestFields
import ai.pelvovik.utils.ContextUtils
import ai.pelvovik.web.BaseWebView
import ai.pelvovik.web.JsMethodHandler

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils

import androidx.annotation.Keep

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.json.JSONException
import org.json.JSONObject


/**
 * Facade over the SDK's internal modules.
 */
@Keep
object ApiMngr {

    fun getSDKVersion(): String {
        return "3.4.1"
    }

    /** Configure global host (override built-in default). */
    fun setHost(host: String?) {
        SdkConfig.host = host
    }

    /** Configure global mediation source. */
    fun setMediationSource(source: String?) {
        SdkConfig.mediationSource = source
    }

    fun isInit(): Boolean {
        return SdkState.isInit
    }

    /**
     * Checks run in a fixed order: finished state, then running state, then key validation. Only
     * then is the state set to 0. With a null or empty appKey the call fails with code 101 and
     * leaves InitManager.state unchanged, so init can be retried.
     */
    fun init(appKey: String?, onSuccess: () -> Unit, onFailed: (GError) -> Unit) {
        // 1: already initialized
        if (InitManager.state == 1) {
            // onSuccess runs before the event is reported, so a callback that throws keeps
            // "onInitSuccess" from being sent.
            onSuccess.invoke()
            EventManager.reportEvent("onInitSuccess")
            return
        }
        // 0: initialization in progress
        if (InitManager.state == 0) {
            // A second call made while init is running is dropped, and neither of its callbacks is
            // ever invoked by this method.
            DevLog.logW("InitManager SDK has already in init process, please waiting for init result")
            return
        }
        if (appKey == null || appKey.length == 0) {
            InitManager.fail(onFailed, GError(101, "AppKey is empty"), null)
            return
        }
        // The state and appKey are set before the Activity check, so a call that is waiting for a
        // resume still counts as running and blocks later init calls.
        InitManager.state = 0
        SdkState.appKey = appKey

        val activity = ContextUtils.activity
        if (activity == null) {
            val callback = PendingInitCallback(onSuccess, onFailed)
            val callbacks = ResumeCallbackQueue.callbacks
            // The contains check keeps an equal PendingInitCallback from being queued twice;
            // whatever equality PendingInitCallback defines decides this.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
            // Without a resumed Activity, this return leaves both callbacks pending, and neither
            // one runs from this call.
            InitManager.waitingForResume = true
            DevLog.logW("InitManager Init return: No resumed Activity")
            return
        }
        InitManager.doInit(onSuccess, onFailed)
    }

    fun setDebugEnabled(enabled: Boolean) {
        DebugConfig.enabled = enabled
    }

    fun getHost(): String {
        val host = SdkConfig.host
        // Both null and "" fall back to the built-in default, so setHost("") works the same as
        // never setting a host.
        return if (host == null || host.length == 0) "https://s.example" else host
    }

    /**
     * The mediation source set through [setMediationSource].
     */
    fun getMediationSource(): String? {
        return SdkConfig.mediationSource
    }

    fun hasUsagePermission(context: Context?): Boolean {
        return UsagePermissionHelper.hasPermission(context)
    }

    /**
     * Picks a settings screen by an exact, case-sensitive match on the brand string. Two brands
     * get an explicit component, a third gets UsagePermissionHelper's own screen, and every other
     * brand gets the app's details page.
     */
    fun openPermissionSettings() {
        val context = ContextUtils.application
        try {
            val brand = DeviceBrand.info().brand
            if ("huawei" == brand) {
                val intent = Intent()
                // NEW_TASK is needed because the intent starts from the application context, not
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("packageName", context.getPackageName())
                intent.setComponent(
                    ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"
                    )
                )
                context.startActivity(intent)
                return
            }
            if ("oppo" == brand) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("packageName", context.getPackageName())
                intent.setComponent(
                    ComponentName(
                        "com.color.safecenter",
                        "com.color.safecenter.permission.PermissionManagerActivity"
                    )
                )
                context.startActivity(intent)
                return
            }
            if ("xiaomi" == brand) {
                UsagePermissionHelper.openXiaomiSettings(context)
                return
            }
            val intent = Intent()
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.parse("package:" + context.getPackageName()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // If the brand lookup or a vendor component launch throws, for example because that
            // settings activity is missing, the standard app details page opens instead.
            val intent = Intent()
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.parse("package:" + context.getPackageName()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /** "" (empty) when no placement with model 1 exists. */
    fun getMainOWPlacementId(): String {
        val map = PlacementRegistry.placements
        var onlinePlacement: Placement? = null
        // The result is the first model-1 placement that the values iterator yields, so which one
        // wins depends on the map's iteration order when several match.
        for (placement in map.values) {
            if (placement.model == 1) {
                onlinePlacement = placement
                break
            }
        }
        val holder = onlinePlacement
        val onlineId = holder?.id

        return onlineId ?: ""
    }

    /** -1 when the placement is unknown. */
    fun getPlacementModel(id: String?): Int {
        val placement = PlacementRegistry.get(id)
        return placement?.model ?: -1
    }

    fun getPlacement(id: String?): Placement? {
        return PlacementRegistry.get(id)
    }

    fun getPlacementMap(): Map<String, Placement> {
        return PlacementRegistry.placements
    }

    fun getUserConsent(): Boolean {
        // Reads the "G_SP" preferences file directly. A null application or a missing key gives
        // "", which counts as no consent; only the exact string "1" returns true.
        val app = ContextUtils.application
        val value = app
            ?.getSharedPreferences("G_SP", Context.MODE_PRIVATE)
            ?.getString("user_privacy", "") ?: ""
        return "1" == value
    }

    fun setUserConsent(granted: Boolean?) {
        // With a null argument nothing is saved and no controller is notified.
        if (granted == null) return
        val bool = granted
        DevLog.logD("PrivacyUtils setUserConsent: " + bool)
        // A grant stores "1" and a denial "0", and both are sent to the controllers.
        PreferenceStore.save(ContextUtils.application, "user_privacy", if (bool) "1" else "0")
        val action = if (bool) "privacy.accept" else "privacy.deny"
        // Each registered controller gets the action. A failure is logged, and the rest of that
        // loop is skipped, but the pending loop below still runs.
        try {
            val controllers = ControllerRegistry.getMap()
            if (!controllers.isEmpty()) {
                val it: Iterator<AdController> = controllers.values.iterator()
                while (it.hasNext()) {
                    WebMessenger.sendToController(it.next(), action)
                }
            }
        } catch (e: Throwable) {
            DevLog.logW("notifyUserConsent error: " + e.message)
        }
        // legacyAction builds the same string as action, so a controller that is registered and
        // also listed in WebViewManager.pending receives the message twice.
        val legacyAction = "privacy." + (if (bool) "accept" else "deny")
        val pending: Set<String> = WebViewManager.pending
        if (!pending.isEmpty()) {
            try {
                val it = pending.iterator()
                while (it.hasNext()) {
                    // Ids in the pending set that have no registered controller are skipped.
                    val controller = ControllerRegistry.get(it.next())
                    if (controller != null) {
                        WebMessenger.sendToController(controller, legacyAction)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun getUserId(): String {
        val app = ContextUtils.application
        // Gives "" when the application is null or no id has been stored.
        return app
            ?.getSharedPreferences("G_SP", Context.MODE_PRIVATE)
            ?.getString("cdid", "") ?: ""
    }

    /**
     * Persists the value under "cdid".
     */
    fun setUserId(userId: String?) {
        PreferenceStore.save(ContextUtils.application, "cdid", userId)
        // The reset runs after the save, so later request fields are built from the stored id, not
        // a cached one.
        CommonRequestFields.reset()
    }

    /** Base request fields. */
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun gsBaseRequestFields(): JSONObject {
        return CommonRequestFields.baseRequestFields()
    }

    fun getRequestHeader(): Map<String, String> {
        return CommonRequestFields.headers()
    }

    fun addJsMethod(methodName: String?, handler: JsMethodHandler?) {
        // A null or empty name, or a null handler, is ignored. A second handler stored under the
        // same name goes through the same put, keyed only by name.
        if (methodName != null && methodName.length != 0 && handler != null) {
            JsMethodRegistry.handlers.put(methodName, handler)
        }
    }

    const val ACTION_INIT_SUCCESS: String = "init_success"

    /**
     * HTTP POST request — delegated to [HttpPoster].
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun post(url: String, header: Map<String, String>, body: JSONObject): HttpResponse {
        return HttpPoster.post(url, header, body)
    }

    /**
     * HTTP download — delegated to [HttpDownloader].
     */
    fun download(url: String, outputFile: File?): HttpResponse {
        return HttpDownloader.download(url, outputFile)
    }

    @Throws(IOException::class)
    fun copy(input: InputStream?, out: OutputStream?) {
        // If either stream is null, nothing is read or written.
        if (input == null || out == null) {
            return
        }
        // Reads go into an 8192-byte buffer, and only the bytesRead returned by each read is
        // written. For a 20000-byte stream that could mean writes of 8192, 8192 and 3616 bytes,
        // then -1 ends the loop. Neither stream is closed here, so the caller still owns both.
        val buffer = ByteArray(1024 * 8)
        var bytesRead: Int
        while ((input.read(buffer).also { bytesRead = it }) != -1) {
            out.write(buffer, 0, bytesRead)
        }
        out.flush()
    }

    /**
     * Any exception from close is swallowed, so this can sit in a finally block without hiding the
     * original error.
     */
    fun close(closeable: Closeable?) {
        if (closeable == null) {
            return
        }
        try {
            closeable.close()
        } catch (e: Exception) {
            // Do nothing
        }
    }

    fun isScreenOn(context: Context?): Boolean {
        // A null context reports the screen as off without asking ScreenUtils.
        if (context == null) {
            return false
        }
        return ScreenUtils.isScreenOn(context)
    }

    fun loadWebView(controllerId: String?, urlControllerId: String?, pid: String?, configId: String?) {
        // Only controllerId is checked; the other three ids go to WebViewManager as they are, null
        // or not.
        if (controllerId != null) {
            WebViewManager.load(controllerId, urlControllerId, pid, configId)
        }
    }

    fun invokeSuccess(functionId: String?, data: String?, arg: Any?) {
        WebMessenger.success(functionId, data, arg)
    }

    fun invokeFailed(functionId: String?, data: String?) {
        WebMessenger.failed(functionId, data)
    }

    fun destroyAll(pid: String?) {
        WebViewManager.destroy(pid)
    }

    fun reportWvEvent(controllerId: String?, event: String) {
        // An unknown controller, or one without a web view, means the event is silently dropped.
        var view: BaseWebView? = null
        val controller = ControllerRegistry.get(controllerId)
        if (controller != null) {
            view = controller.webView
        }
        if (view != null) {
            // JSONObject.quote turns the event into an escaped JS string literal, so "close"
            // becomes sdk.onMessage({ type: "close"}) and quotes inside the event cannot break the
            // script.
            WebMessenger.instance.send(view, "sdk.onMessage({ type: " + JSONObject.quote(event) + "})")
        }
    }

    fun getWebView(controllerId: String?): BaseWebView? {
        val controller = ControllerRegistry.get(controllerId)
        return controller?.webView
    }

    /**
     * Gets the PID for a controller.
     */
    fun getControllerPid(controllerId: String?): String? {
        val controller = ControllerRegistry.get(controllerId)
        return controller?.pid
    }

    fun showWebView(controllerId: String?, urlControllerId: String?, message: String?, pid: String?) {
        // The controller is looked up by pid, not by controllerId. With no controller for that
        // pid, neither the message is sent nor the activity started.
        val controller = ControllerRegistry.get(pid)
        if (controller == null) {
            return
        }
        if (!TextUtils.isEmpty(message)) {
            val state = controller.state
            // The message is skipped for a controller in state 4. Sending while holding the
            // WebMessenger.instance lock serializes it with other code that locks the same object.
            if (state != 4) {
                synchronized(WebMessenger.instance) {
                    val webView = controller.webView
                    if (webView != null && message != null && message.length != 0) {
                        WebMessenger.instance.send(webView, message)
                    }
                }
            }
        }
        // The Url extra is "" when urlControllerId is empty, unknown, or maps to a controller with
        // a null url.
        val url = if (TextUtils.isEmpty(urlControllerId)) {
            ""
        } else {
            val urlController = ControllerRegistry.get(urlControllerId)
            if (urlController != null) urlController.url ?: "" else ""
        }
        val context = ContextUtils.application
        // The activity is launched whether or not a message was sent. It gets controllerId as
        // "PlacementId", urlControllerId as "controllerId", the resolved url, and "sec" set to
        // true.
        val intent = Intent(context, GWebActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("PlacementId", controllerId)
        intent.putExtra("controllerId", urlControllerId)
        intent.putExtra("Url", url)
        intent.putExtra("sec", true)
        context.startActivity(intent)
    }

    /**
     * Opens the given url.
     */
    fun openWebView(url: String?) {
        // A null or empty url returns without launching anything.
        if (TextUtils.isEmpty(url)) {
            return
        }
        IntentLauncher.openWeb(1, "", url)
    }

    /**
     * Opens the app with the given package name, first through the Play Store package,
     * then without it. Returns true only when the first attempt succeeds.
     */
    fun openAppWithPkgName(context: Context?, pkgName: String?): Boolean {
        val openSuccess = IntentLauncher.open(context, pkgName, "com.android.vending")
        if (openSuccess) {
            return true
        }
        // This fallback passes null in place of the store package, and whatever it returns is
        // ignored.
        IntentLauncher.open(context, pkgName, null)
        return false
    }

    fun setTestDeviceId(id: String?) {}
}
