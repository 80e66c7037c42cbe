/*
 * Provides the fragment form of the web ad host. onCreateView always builds an AdViewController in
 * fragment mode over the host activity, gives it a ContainerView, reads PlacementId and
 * controllerId from the arguments, and returns that view. Unlike the activity, it reads no "sec"
 * or newWv values. Lifecycle callbacks forward the same way: onStart calls start, onResume calls
 * attach with the host activity, onPause marks the web controller paused, and onDestroy calls
 * release. Results arrive only through the public onFragmentResult, which passes request 10000002
 * to the presenter's listener.
 */
package ai.pelvovik.component

import ai.pelvovik.code.AdViewController
import ai.pelvovik.code.ContainerView
import ai.pelvovik.code.PlacementRegistry
import ai.pelvovik.code.WebMessenger
import ai.pelvovik.log.DevLog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

@Keep
class GWebFragment : Fragment() {
    private var mViewController: AdViewController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment must be attached when this runs, because a null activity makes this cast
        // throw.
        val activity = activity as Activity
        val ctrl = AdViewController(activity, isFragment = true)
        mViewController = ctrl
        
        val args = arguments
        ctrl.view = ContainerView(activity)
        ctrl.placementId = args?.getString("PlacementId")
        ctrl.controllerId = args?.getString("controllerId")
        val pid = ctrl.placementId
        if (pid != null) {
            // This is the same lookup the activity uses: an empty or unknown id leaves allowBack
            // at the controller's default.
            val p = if (TextUtils.isEmpty(pid)) null else PlacementRegistry.get(pid)
            if (p != null) {
                ctrl.allowBack = p.allowBack
            }
        }
        return ctrl.view
    }

    override fun onDestroy() {
        DevLog.logD("$TAG onDestroy")
        // Releases the controller created by the most recent onCreateView.
        mViewController?.release()
        super.onDestroy()
    }

    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val viewController = mViewController
        if (viewController != null) {
            // As in the activity, other request codes are dropped, and so is a missing presenter
            // or listener.
            if (requestCode == 10000002) {
                val presenter = viewController.adPresenter
                presenter?.resultListener?.onResult(resultCode, data)
            }
        }
    }

    /**
     * Mirrors the activity's onPause: resumed becomes false and lifecycleState becomes 2, and
     * "wv.pause" is sent only when events are enabled.
     */
    override fun onPause() {
        DevLog.logD("$TAG onPause")
        val viewController = mViewController
        if (viewController != null) {
            val activity = activity as Activity
            viewController.webController?.let { wm ->
                wm.resumed.set(false)
                wm.lifecycleState = 2
                if (wm.isEventsEnabled) {
                    WebMessenger.sendToController(wm, "wv.pause")
                }
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        DevLog.logD("$TAG onResume")
        val viewController = mViewController
        if (viewController != null) {
            val activity = activity as Activity
            // The controller is re-attached to the host activity on every resume.
            viewController.attach(activity)
        }
    }

    override fun onStart() {
        super.onStart()
        DevLog.logD("$TAG onStart")
        val viewController = mViewController
        if (viewController != null) {
            viewController.start()
        }
    }

    companion object {
        private const val TAG = "GWebFragment"
    }
}
