/*
 * An abstract full-screen ad that sends every public call to one lazily built FullScreenAdCore,
 * then to that core's presenter and the controller the presenter obtains. Loading goes through the
 * core's loader. setDisplayInfo, setLoadRetry and setWebControllerCallback configure the
 * controller, and loadPlacement and loadBlank drive it. showAd checks the placement and a show
 * cap, then shows directly or returns a fragment. Failures in show are reported to the core's
 * presenter listener instead of being thrown.
 */
package ai.pelvovik.fullscreen

import ai.pelvovik.AdSize
import ai.pelvovik.GError
import ai.pelvovik.code.DisplayInfo
import ai.pelvovik.code.LoadBlankTask
import ai.pelvovik.code.LoadCallbackWrapper
import ai.pelvovik.code.DestroyTask
import ai.pelvovik.code.FullScreenAdCore
import ai.pelvovik.code.PlacementCapHelper
import ai.pelvovik.code.WebControllerCallback
import ai.pelvovik.component.GWebFragment
import ai.pelvovik.log.DevLog
import ai.pelvovik.model.Placement
import ai.pelvovik.sdk.code.ErrorLogger
import ai.pelvovik.utils.ErrorUtils
import ai.pelvovik.utils.ThreadUtils

import androidx.annotation.Keep
import androidx.annotation.UiThread

import java.io.Serializable

@Keep
public abstract class FullScreenAd(@JvmField public val pid: String) {

    @JvmField
    public var mCallback: FullScreenAdCallback? = null

    public abstract val model: Int

    /**
     * Built on first access by any member below, so all methods of this instance share one core
     * and therefore one presenter and its controller state.
     */
    private val fullScreenAdCore by lazy {
        FullScreenAdCore(
            this
        )
    }

    public open fun destroy(): Unit {
        // Clearing the core's display info first means a later setDisplayInfo falls back to the
        // value passed to it. Teardown itself runs on the UI thread, and a failure to schedule it
        // is only logged.
        val core = fullScreenAdCore
        core.displayInfo = null
        val presenter = core.presenter
        try {
            DevLog.logD("FullScreenAdPresenter destroy, placementId: " + presenter.placementId)
            ThreadUtils.runOnUiThread(DestroyTask(presenter))
        } catch (e: Throwable) {
            ErrorLogger.logError(
                e,
                StringBuilder("call destroyIcon failed: ").append(presenter.placementId).append(", failed: ")
            )
        }
    }

    public fun getControllerId(): String? {
        return fullScreenAdCore.presenter.controller?.controllerId()
    }

    public fun getPlacement(): Placement? {
        return fullScreenAdCore.getPlacement()
    }

    /**
     * True for a placement that is not preloaded. Otherwise it is true only when the presenter has
     * a controller with a placement, and that placement's pt is not 1, or the page is loaded and
     * the state is not 3. For example, pt 1 with a loaded page in state 3 gives false, and no
     * placement at all gives false.
     */
    public fun isAdReady(): Boolean {
        val presenter = fullScreenAdCore.presenter
        val placement = presenter.placement
        if (placement != null) {
            // Placements that are not preloaded are always considered ready
            if (!placement.isPreLoad) {
                return true
            }
            val controller = presenter.controller
            if (controller != null && controller.placement != null) {
                val controllerPlacement = controller.placement
                if (controllerPlacement == null || controllerPlacement.pt != 1 ||
                    controller.isPageLoaded && controller.state != 3
                ) {
                    return true
                }
            }
        }
        return false
    }

    public fun isResumed(): Boolean = fullScreenAdCore.resumed

    public fun loadAd(
        onSuccess: () -> Unit,
        onFailed: (GError) -> Unit
    ): Unit {
        val core = fullScreenAdCore
        // Only onSuccess is wrapped together with the core, while onFailed goes to the loader
        // unchanged.
        core.loader.load(null, LoadCallbackWrapper(core, onSuccess), onFailed)
    }

    public fun loadBlank(): Unit {
        val controller = fullScreenAdCore.presenter.obtainController()
        // Nothing happens without a controller that has a placement; the blank load is posted to
        // the UI thread.
        if (controller != null && controller.placement != null) {
            ThreadUtils.runOnUiThread(LoadBlankTask(controller))
        }
    }

    public fun loadPlacement(): Unit {
        val presenter = fullScreenAdCore.presenter
        try {
            val controller = presenter.obtainController()
            if (controller != null) {
                // The presenter's flag is copied just before load, so setLoadRetry must come
                // before this call to affect it. Exceptions are printed and swallowed.
                controller.loadRetry = presenter.loadRetry
                controller.load()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    public open fun onAdClose() {
        mCallback?.onAdClose(pid)
    }

    public fun setCallback(callback: FullScreenAdCallback?): Unit {
        this.mCallback = callback
    }

    public fun setDisplayInfo(
        adSize: AdSize? = null,
        displayInfo: Serializable? = null
    ): Unit {
        val core = fullScreenAdCore
        val presenter = core.presenter
        var info: Serializable? = displayInfo
        // The display info stored on the core takes precedence over the given one
        val coreDisplayInfo = core.displayInfo
        if (coreDisplayInfo != null) {
            info = coreDisplayInfo
        }
        try {
            val controller = presenter.obtainController()
            if (controller != null) {
                // An invalid or null size becomes an empty string. Info that is not a DisplayInfo
                // is stored as null by the safe cast.
                val size = if (AdSize.isValidAdSize(adSize)) {
                    adSize!!.format()
                } else {
                    ""
                }
                controller.displayInfo = info as? DisplayInfo
                controller.adSize = size
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    public fun setLoadRetry(loadRetry: Boolean): Unit {
        fullScreenAdCore.presenter.loadRetry = loadRetry
    }

    @UiThread
    public fun setWebControllerCallback(
        onSuccess: () -> Unit,
        onFailed: (GError) -> Unit
    ): Unit {
        val presenter = fullScreenAdCore.presenter
        val callback = WebControllerCallback(onSuccess, onFailed)
        val controller = presenter.obtainController()
        // Without a controller, the callback is dropped silently, and neither lambda is ever
        // called.
        if (controller != null) {
            controller.webControllerCallback = callback
        }
    }

    @JvmOverloads
    public open fun showAd(
        model: Int = 0,
        extraData: String? = null,
        resetShowState: Boolean = true
    ): Any? {
        // Returns the fragment only when model is 1. Any other model, an error or a reached cap
        // returns null.
        val core = fullScreenAdCore
        val presenter = core.presenter
        val presenterListener = core.presenterListener
        var fragment: GWebFragment? = null
        try {
            val error = ErrorUtils.checkPlacement(presenter.placementId, presenter.placement)
            if (error != null) {
                presenterListener.onError(error)
            } else {
                // With resetShowState false, the state reset and the show recording are both
                // skipped, but the cap is still checked.
                if (resetShowState) {
                    presenter.resetState()
                }
                // The cap is checked before this show is recorded, so the recorded show counts
                // only toward later calls.
                if (PlacementCapHelper.isCapReached(presenter.placement)) {
                    val showCapError = ErrorUtils.getShowCapError(presenter.placementId)
                    presenterListener.onError(showCapError)
                    DevLog.logW("showAd placementId error: " + presenter.placementId + ", error: " + showCapError)
                } else {
                    if (resetShowState) {
                        PlacementCapHelper.recordShow(presenter.placement)
                    }
                    presenter.obtainController()
                    val controller = presenter.controller
                    if (controller != null) {
                        controller.listener = presenterListener
                        controller.extraData = extraData
                    }
                    // Model 0 shows the ad directly, model 1 hands back a fragment to host it
                    when (model) {
                        0 -> presenter.show()
                        1 -> fragment = presenter.showFragment()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Any exception during show becomes a show error built from its message and reaches
            // the listener instead of the caller.
            presenterListener.onError(ErrorUtils.getShowErrorWithMsg(presenter.placementId, e.message))
        }
        return fragment
    }
}
