/*
 * Gives SDK code the cached current Activity and the Application. The Activity may be null, while
 * the Application is looked up in AppHolder first, then through two platform methods called by
 * reflection, and the result is cached again.
 */
package ai.pelvovik.utils

import ai.pelvovik.code.ResumedActivityHolder
import ai.pelvovik.code.AppHolder

import android.app.Activity
import android.app.Application

import androidx.annotation.Keep

import java.lang.ref.SoftReference

@Keep
object ContextUtils {
    /**
     * 获取缓存的Activity
     */
    val activity: Activity?
        get() = ResumedActivityHolder.activity?.get() as Activity?

    /**
     * 获取Application，缓存为空时通过反射获取并缓存
     */
    val application: Application
        get() {
            var application = AppHolder.application?.get() as Application?
            if (application == null) {
                // Any reflection failure becomes null, and as? also gives null when the result is
                // not an Application, so the second lookup runs instead.
                var found: Application? = try {
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as? Application
                } catch (e: Exception) {
                    null
                }
                if (found == null) {
                    found = try {
                        Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                            .invoke(null) as? Application
                    } catch (e: Exception) {
                        null
                    }
                }
                if (found != null) {
                    // A SoftReference can be cleared under memory pressure, and the next read then
                    // repeats the reflection lookup.
                    AppHolder.application = SoftReference(found)
                    application = found
                }
            }
            // Throws NullPointerException when the cache and both reflection lookups all come up
            // empty.
            return application!!
        }

    /**
     * 判断Activity是否被销毁
     */
    fun isDestroyed(activity: Activity?): Boolean {
        return AppHolder.isGone(activity)
    }
}
