/*
 * Stand-in for the ad network behind the PelvoVik SDK, which is not rebuilt: init with the app
 * key, the placements, the ad web pages and their controllers, the full-screen presenters and the
 * encrypted POST. It answers as a network with two placements and blank pages would, so that the
 * SDK's own code runs. Named in the README.
 */
package ai.pelvovik.code

import ai.pelvovik.GError
import ai.pelvovik.RewardAds
import ai.pelvovik.component.GWebActivity
import ai.pelvovik.component.GWebFragment
import ai.pelvovik.core.EventManager
import ai.pelvovik.fullscreen.FullScreenAd
import ai.pelvovik.model.HttpResponse
import ai.pelvovik.model.Placement
import ai.pelvovik.utils.ContextUtils
import ai.pelvovik.utils.ErrorUtils
import ai.pelvovik.utils.ThreadUtils
import ai.pelvovik.web.BaseWebView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/** Init: the network's answer is its two placements, an offer wall and an interactive page. */
object InitManager {
    var state: Int = -1
    var waitingForResume: Boolean = false

    fun fail(onFailed: (GError) -> Unit, error: GError, extra: Any?) {
        state = -1
        ThreadUtils.runOnUiThread(Runnable { onFailed(error) })
    }

    fun doInit(onSuccess: () -> Unit, onFailed: (GError) -> Unit) {
        val placements = listOf(
            Placement().setId("ow_main").setModel(1).setAllowBack(true).setLink("about:blank"),
            Placement().setId("ia_main").setModel(0).setAllowBack(true).setLink("about:blank")
        )
        ErrorUtils.checkInitConfig(InitConfig(placements))?.let { return fail(onFailed, it, null) }
        placements.forEach { PlacementRegistry.placements[it.id] = it }
        SdkState.isInit = true
        state = 1
        ThreadUtils.runOnUiThread(Runnable {
            onSuccess()
            EventManager.reportEvent("onInitSuccess")
            RewardAds.notifyAction("init_success", ContextUtils.application)
        })
    }
}

/** The network's POST: every request is taken. */
object HttpPoster {
    fun post(url: String, header: Map<String, String>, body: JSONObject): HttpResponse {
        val response = HttpResponse()
        response.code = 200
        response.msg = "OK"
        response.response = JSONObject().put("code", 0).toString().toByteArray()
        return response
    }
}

/** One ad page: its WebView (a blank page here) and its state. */
class AdController(private val id: String, @JvmField var pid: String?) {
    var webView: BaseWebView? = null
    var state: Int = 0
    var url: String? = null
    var isEventsEnabled: Boolean = true
    val resumed = AtomicBoolean(false)
    var lifecycleState: Int = 0
    var placement: Placement? = PlacementRegistry.get(pid)
    val isPageLoaded: Boolean get() = state == 2
    var loadRetry: Boolean = false
    var displayInfo: DisplayInfo? = null
    var adSize: String = ""
    var webControllerCallback: WebControllerCallback? = null
    var listener: PresenterListener? = null
    var extraData: String? = null

    fun controllerId(): String = id

    fun load() {
        ThreadUtils.runOnUiThread(Runnable {
            val view = webView ?: BaseWebView(ContextUtils.application).also { webView = it }
            url = placement?.link ?: "about:blank"
            view.loadUrl(url!!)
            state = 2
            webControllerCallback?.onSuccess?.invoke()
        })
    }

    fun destroy() {
        state = 4
        webView?.destroy()
        webView = null
        ControllerRegistry.getMap().remove(id)
    }
}

/** The ad pages loaded for the host, by controller id. */
object WebViewManager {
    val pending: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    fun load(controllerId: String, urlControllerId: String?, pid: String?, configId: String?) {
        val controller = ControllerRegistry.get(controllerId) ?: AdController(controllerId, pid)
        ControllerRegistry.getMap()[controllerId] = controller
        pending.add(controllerId)
        controller.load()
    }

    fun destroy(pid: String?) {
        for (controller in ControllerRegistry.getMap().values.filter { it.pid == pid }) {
            pending.remove(controller.controllerId())
            controller.destroy()
        }
    }
}

class ContainerView(context: Context) : FrameLayout(context)

/** What a page's presenter tells its host. */
open class PresenterListener {
    open fun onError(error: GError) {}
}

/** The state of an ad page shown to the user. */
class AdPresenter(var placement: Placement?) {
    fun interface ResultListener {
        fun onResult(resultCode: Int, data: Intent?)
    }

    val closed = AtomicBoolean(false)
    var lifecycleState: Int = 0
    var isEventsEnabled: Boolean = true
    var isActive: Boolean = false
    var closeNotified: Boolean = false
    var resultListener: ResultListener? = null

    fun notifyClosed() {
        closeNotified = true
        EventManager.reportEvent("onClose " + placement?.id)
    }
}

/** Shows an ad page's WebView in its host's container. */
abstract class ViewController(val activity: Activity, val isFragment: Boolean) {
    var adPresenter: AdPresenter? = null
    var webController: AdController? = null
    var allowBack: Boolean = true
    var view: View? = null
    var placementId: String? = null
    var controllerId: String? = null
    var newWv: Boolean = false
    val tag: String = javaClass.simpleName

    fun showError(message: String) {
        ai.pelvovik.log.DevLog.logW("$tag $message")
    }

    fun start() {
        val controller = ControllerRegistry.get(placementId) ?: ControllerRegistry.get(controllerId) ?: return
        webController = controller
        val web = controller.webView ?: return
        (web.parent as? ViewGroup)?.removeView(web)
        (view as? ViewGroup)?.addView(web, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        adPresenter?.isActive = true
    }

    fun attach(activity: Activity) {
        webController?.resumed?.set(true)
        webController?.lifecycleState = 1
    }

    fun release() {
        webController?.webView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        adPresenter?.let { if (!it.closeNotified) it.notifyClosed() }
    }
}

class AdViewController(activity: Activity, isFragment: Boolean) : ViewController(activity, isFragment) {
    init {
        adPresenter = AdPresenter(null)
    }
}

class SecViewController(activity: Activity) : ViewController(activity, false)

class DisplayInfo : Serializable

class WebControllerCallback(val onSuccess: () -> Unit, val onFailed: (GError) -> Unit)

class LoadCallbackWrapper(private val core: FullScreenAdCore, private val onSuccess: () -> Unit) {
    fun invoke() = onSuccess()
}

class DestroyTask(private val presenter: FullScreenAdCore.Presenter) : Runnable {
    override fun run() {
        presenter.controller?.destroy()
        presenter.controller = null
    }
}

class LoadBlankTask(private val controller: AdController) : Runnable {
    override fun run() {
        controller.webView?.loadUrl("about:blank")
    }
}

/** The machinery behind a full-screen placement: its presenter, controller and loader. */
class FullScreenAdCore(private val ad: FullScreenAd) {
    var displayInfo: Serializable? = null
    val resumed: Boolean get() = presenter.controller?.resumed?.get() == true
    val presenterListener = object : PresenterListener() {
        override fun onError(error: GError) {
            ai.pelvovik.log.DevLog.logW("placement ${ad.pid}: $error")
        }
    }
    val presenter = Presenter()
    val loader = Loader()

    fun getPlacement(): Placement? = PlacementRegistry.get(ad.pid)

    inner class Presenter {
        val placementId: String get() = ad.pid
        val placement: Placement? get() = getPlacement()
        var controller: AdController? = null
        var loadRetry: Boolean = false

        fun obtainController(): AdController? {
            if (controller == null && placement != null) {
                controller = AdController("fs_" + ad.pid, ad.pid).also { ControllerRegistry.getMap()[it.controllerId()] = it }
            }
            return controller
        }

        fun resetState() {
            controller?.state = if (controller?.isPageLoaded == true) 2 else 0
        }

        fun show() {
            val intent = Intent(ContextUtils.application, GWebActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("PlacementId", controller?.controllerId())
                .putExtra("controllerId", controller?.controllerId())
            ContextUtils.application.startActivity(intent)
        }

        fun showFragment(): GWebFragment = GWebFragment().apply {
            arguments = Bundle().apply {
                putString("PlacementId", controller?.controllerId())
                putString("controllerId", controller?.controllerId())
            }
        }
    }

    inner class Loader {
        fun load(extra: Any?, callback: LoadCallbackWrapper, onFailed: (GError) -> Unit) {
            val error = ErrorUtils.checkPlacement(ad.pid, getPlacement())
            if (error != null) {
                ThreadUtils.runOnUiThread(Runnable { onFailed(error) })
                return
            }
            val controller = presenter.obtainController()!!
            controller.webControllerCallback = WebControllerCallback({ callback.invoke() }, onFailed)
            controller.load()
        }
    }
}
