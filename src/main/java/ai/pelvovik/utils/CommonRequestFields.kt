/*
 * Builds the shared JSON fields for SDK requests once and caches them until reset. The fields
 * combine the app key, build and package data, and the cdid and okid values from "G_SP".
 */
package ai.pelvovik.utils

import ai.pelvovik.code.SdkState
import android.content.Context
import android.os.Build
import org.json.JSONObject

/** The fields and headers every SDK request carries; rebuilt after the user id changes. */
object CommonRequestFields {
    private var fields: JSONObject? = null

    fun reset() {
        fields = null
    }

    fun baseRequestFields(): JSONObject {
        // The same object is returned on every call, so later changes to appKey, okid or cdid
        // appear only after reset, and a caller that adds to it changes every later request.
        fields?.let { return it }
        val app = ContextUtils.application
        val sp = app.getSharedPreferences("G_SP", Context.MODE_PRIVATE)
        val built = JSONObject()
            .put("app_key", SdkState.appKey ?: "")
            .put("sdk_version", "3.4.1")
            .put("package", app.packageName)
            .put("app_version", app.packageManager.getPackageInfo(app.packageName, 0).versionName)
            .put("os_version", Build.VERSION.RELEASE)
            .put("model", Build.MODEL)
            .put("brand", Build.MANUFACTURER)
            .put("cdid", sp.getString("cdid", ""))
            .put("okid", sp.getString("okid", ""))
        fields = built
        return built
    }

    fun headers(): Map<String, String> = mapOf("Content-Type" to "application/json", "sdk-version" to "3.4.1")
}
