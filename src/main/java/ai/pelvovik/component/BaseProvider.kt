/*
 * Provides a ContentProvider whose onCreate queues startup work on a background executor: Activity
 * lifecycle registration, app init with device-ID preparation, then an install-referrer
 * connection. Each of these three steps has its own try/catch, so a failure is logged and the next
 * step still runs. The data methods answer every call with an empty result, and the provider
 * serves no rows.
 */
package ai.pelvovik.component

import ai.pelvovik.code.AppInit
import ai.pelvovik.code.DeviceIds
import ai.pelvovik.code.LifecycleRegistrar
import ai.pelvovik.log.DevLog
import ai.pelvovik.utils.ContextUtils
import ai.pelvovik.utils.ExecutorManager
import ai.pelvovik.utils.ReferrerStateListener

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.annotation.Keep

import com.android.installreferrer.api.InstallReferrerClient

@Keep
open class BaseProvider : ContentProvider() {


    companion object{
        const val TAG = "BaseProvider"
    }


    /**
     * Returns true as soon as the work is queued, so onCreate never waits for it. It returns false
     * only when no Context is attached, and then nothing is scheduled.
     */
    override fun onCreate(): Boolean {
        if (null != context) {
            ExecutorManager.INSTANCE.execute {
                // 注册 Activity 生命周期监听
                try {
                    LifecycleRegistrar.register(ContextUtils.application)
                } catch (e: Throwable) {
                    DevLog.logE(TAG  + " registerLifecycleCallback failed, ${e.message}")
                }
                // 准备设备 ID
                try {
                    // AppInit.init runs before DeviceIds.prepare inside one try, so if init
                    // throws, ID preparation is skipped and only the error is logged.
                    AppInit.init()
                    DeviceIds.prepare(ContextUtils.application, null)
                } catch (e: Throwable) {
                    DevLog.logE(TAG  + " DeviceIdsManager prepareIds failed, ${e.message}")
                }
                // 连接 InstallReferrer（未集成该 SDK 时只记日志）
                try {
                    val context = ContextUtils.application
                    // Catching Throwable here also covers the install-referrer library being
                    // absent at runtime. That case is logged as a warning, and the outer catch is
                    // reached only by errors outside this block.
                    try {
                        InstallReferrerClient.newBuilder(context).build().apply {
                            // Inside apply, this is the built client, so the listener receives the
                            // same client that the connection is started on.
                            startConnection(ReferrerStateListener(this))
                        }
                    } catch (e: Throwable) {
                        DevLog.logW("ReferrerUtils InstallReferrer SDK is not integration! ")
                    }
                } catch (e: Throwable) {
                    DevLog.logE(TAG  + " ModuleManager install failed, ${e.message}")
                }
            }
            return true
        }
        DevLog.logE(TAG  + ", Could not add uri match because context is null")
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null;
    }

    override fun getType(uri: Uri): String? {
        return "";
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null;
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0;
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0;
    }
}
