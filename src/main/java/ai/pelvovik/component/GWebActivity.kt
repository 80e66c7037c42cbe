/*
 * Hosts a full-screen web ad view. onCreate picks a SecViewController or an AdViewController from
 * the "sec" extra, gives it a ContainerView, and fills the placement id, controller id and newWv
 * flag from the extras. It then applies the placement's allowBack flag and sets the view as
 * content. Later callbacks forward to that controller: onStart calls start, onResume calls attach,
 * onPause marks the web controller paused, and onDestroy calls release. mViewController is
 * assigned before any step that can throw, so these callbacks still find a controller when setup
 * fails.
 */
package ai.pelvovik.component

import ai.pelvovik.code.AdViewController
import ai.pelvovik.code.ContainerView
import ai.pelvovik.code.ActivityHooks
import ai.pelvovik.code.PlacementRegistry
import ai.pelvovik.code.SecViewController
import ai.pelvovik.code.ViewController
import ai.pelvovik.code.WebMessenger
import ai.pelvovik.log.DevLog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup

import androidx.annotation.Keep

@Keep
class GWebActivity : Activity() {
    private var mViewController: ViewController? = null

    /**
     * Only results for request code 10000002 are passed on, to the presenter's result listener.
     * Other codes are ignored, as is a missing controller, presenter or listener.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val viewController = mViewController
        if (viewController != null) {
            if (requestCode == 10000002) {
                val presenter = viewController.adPresenter
                presenter?.resultListener?.onResult(resultCode, data)
            }
        }
    }

    /**
     * With no controller, the default back behaviour runs. With one, the web page is told first,
     * outside fragment mode and only when events are enabled. The activity goes back only when
     * allowBack is true, so a placement that forbids it keeps the ad on screen.
     */
    override fun onBackPressed() {
        mViewController?.let { controller ->
            if (!controller.isFragment) {
                controller.webController?.let { wm ->
                    if (wm.isEventsEnabled) {
                        WebMessenger.sendToController(wm, "wv.onBackPress")
                    }
                }
            }

            if (controller.allowBack) {
                super.onBackPressed()
                if (controller is AdViewController) {
                    val presenter = controller.adPresenter
                    if (presenter != null) {
                        // The closed flag makes this run once. The state is reset to 0, events and
                        // activity are switched off, and notifyClosed is sent unless it was
                        // already sent or there is no placement.
                        if (!presenter.closed.get()) {
                            presenter.lifecycleState = 0
                            presenter.isEventsEnabled = false
                            presenter.isActive = false
                            if (!presenter.closeNotified && presenter.placement != null) {
                                presenter.notifyClosed()
                            }
                            presenter.closed.set(true)
                        }
                        if (!presenter.closed.get()) {
                            if (presenter.placement != null) {
                                presenter.notifyClosed()
                            }
                            presenter.closed.set(true)
                        }
                    }
                }
            }
        } ?: super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // intent extra "sec" 控制 ViewController 类型
        val intent = intent
        // A missing "sec" extra counts as false, which gives an AdViewController that is not in
        // fragment mode.
        val ctrl = if (intent.getBooleanExtra("sec", false)) {
            // sec=true → SecViewController
            SecViewController(this)
        } else {
            // sec=false/缺省 → AdViewController
            AdViewController(this, false)
        }
        mViewController = ctrl

        // 初始化 Activity
        try {
            // 1. 创建 ContainerView 并设为 controller 的 view
            val cv = ContainerView(ctrl.activity)
            cv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            ctrl.view = cv
            
            // 2. 通知已注册的 Activity 创建回调
            val hooks = ActivityHooks.instance.listener
            // Registered hooks are called before the extras are read, so placementId and
            // controllerId are still unset at this point.
            hooks?.onActivityCreated(ctrl.activity)
            
            // 3. 读 intent extras + 查 PlacementRepo 判 allowBack
            ctrl.placementId = intent.getStringExtra("PlacementId")
            ctrl.controllerId = intent.getStringExtra("controllerId")
            ctrl.newWv = intent.getBooleanExtra("newWv", false)
            val pid = ctrl.placementId
            if (pid != null) {
                // An empty id is treated like an unknown one. In either case allowBack keeps the
                // controller's default.
                val p = if (TextUtils.isEmpty(pid)) null else PlacementRegistry.get(pid)
                if (p != null) {
                    ctrl.allowBack = p.allowBack
                }
            }

        } catch (t: Throwable) {
            // 初始化失败：非 Fragment 模式下关闭当前 Activity，并展示错误提示
            if (!ctrl.isFragment) {
                // After the error is logged and shown, execution falls through to setContentView
                // with whatever view the controller holds.
                ctrl.activity.finish()
            }
            DevLog.logW(ctrl.tag + " initActivity: " + ctrl.placementId + ", error = " + t.stackTraceToString())
            ctrl.showError("Unknown error")
        }
        setContentView(ctrl.view)
    }

    public override fun onDestroy() {
        mViewController?.release()
        super.onDestroy()
    }

    /**
     * The pause is recorded before super.onPause: resumed becomes false and lifecycleState becomes
     * 2.
     */
    public override fun onPause() {
        // onPause 同步 resumed 状态并发送 wv.pause 事件
        mViewController?.webController?.let { wm ->
            wm.resumed.set(false)
            wm.lifecycleState = 2
            if (wm.isEventsEnabled) {
                WebMessenger.sendToController(wm, "wv.pause")
            }
        }
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // attach runs on every resume, not only the first.
        mViewController?.attach(this)
    }

    public override fun onStart() {
        super.onStart()
        mViewController?.start()
    }
}
