/*
 * Runs work on the main thread through one Handler bound to the main Looper, which is created when
 * the object is first used. runOnUiThread runs work inline when already on the main thread and
 * posts it otherwise. The delayed variant always posts.
 */
package ai.pelvovik.utils

import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

/**
 * 线程调度
 */
@Keep
object ThreadUtils {
    /**
     * 主线程Handler
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 判断当前线程是否为主线程
     *
     * @return true：主线程，false：非主线程
     */
    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * 返回主线程Handler
     */
    val mainHandler: Handler
        get() = handler

    /**
     * 运行在主线程
     */
    fun runOnUiThread(r: Runnable) {
        // A background thread without a Looper gets null here, which never equals the main Looper,
        // so its work is posted.
        val looper: Looper? = Looper.myLooper()
        val mainLooper: Looper? = Looper.getMainLooper()
        // 如果当前就是主线程
        if (looper == mainLooper) {
            r.run()
        } else {
            handler.post(r)
        }
    }

    /**
     * 延迟运行在主线程
     */
    fun runOnUiThreadDelayed(r: Runnable, delay: Long) {
        // Always goes through the queue, even on the main thread, so a delay of 0 still runs after
        // the current message finishes.
        handler.postDelayed(r, delay)
    }
}
