/*
 * Builds GError values for init, placement, load and show failures. The check methods return null
 * when everything is fine, and the get methods always return an error. Codes are grouped: 102–104
 * for init config, 705 for the init response, 112 for a missing placement, 701/702 for load cap
 * and other load failures, and 703/704 for show cap and other show failures. Messages use %1s, a
 * string conversion with minimum width one, which prints like %s.
 */
package ai.pelvovik.utils

import ai.pelvovik.GError
import ai.pelvovik.code.InitConfig
import ai.pelvovik.model.HttpResponse
import ai.pelvovik.model.Placement

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

@Keep
object ErrorUtils {
    /**
     * 判断响应是否为空
     */
    private fun responseEmpty(httpResponse: HttpResponse?): Boolean {
        // A response counts as empty when the wrapper is null, its response is null or it has zero
        // size.
        return httpResponse == null || httpResponse.response == null || httpResponse.response.size == 0
    }

    /**
     * 检查初始化配置信息是否OK
     */
    fun checkInitConfig(model: InitConfig?): GError? {
        if (model == null) {
            return GError(103, "Init Failed: Response data parse error")
        }
        if (model.placements.isEmpty()) {
            return GError(104, "No placements in config")
        }
        return null
    }

    /**
     * 检查初始化响应信息是否OK
     */
    fun checkInitResponse(httpResponse: HttpResponse): GError? {
        val errorMsg: String = if (responseEmpty(httpResponse)) {
            // An empty body gives "Init request response failed " with a trailing space. A non-200
            // code appends msg right after that space.
            String.format("%1s response failed ", "Init request")
        } else if (httpResponse.code != 200) {
            String.format("%1s response failed ", "Init request") + httpResponse.msg
        } else {
            ""
        }
        // An empty message means both checks passed, so no error is returned.
        return if (errorMsg.isNotEmpty()) {
            GError(705, errorMsg)
        } else {
            null
        }
    }

    /**
     * 生成初始化未知错误
     */
    fun getInitUnknownError(): GError {
        return GError(102, "Init Failed: Unknown error")
    }

    /**
     * 生成获取placement为空的错误
     */
    fun checkPlacement(placementId: String?, placement: Placement?): GError? {
        return if (placement == null) {
            GError(
                112,
                String.format("Get placement %1s empty", placementId ?: "")
            )
        } else null
    }

    /**
     * 检查Placement加载响应信息是否OK
     */
    @Throws(JSONException::class)
    fun checkLoadResponse(placementId: String?, httpResponse: HttpResponse): GError? {
        val errorMsg: String
        errorMsg = if (responseEmpty(httpResponse)) {
            // String.format prints a null placementId as "null".
            String.format("Placement %1s load failed: %2s", placementId, "Response is empty")
        } else if (httpResponse.code != 200) {
            String.format("Placement %1s load failed: %2s", placementId, httpResponse.msg)
        } else {
            // The JSON is read only when the body is non-empty and the HTTP code is 200.
            val jsonObject: JSONObject = httpResponse.jsonObjectResponse
            // A body without "code" defaults to -1 and is treated as a failure. For example,
            // {"code":0} passes, while {"code":5,"msg":"x"} gives "Placement p load failed: x".
            val code: Int = jsonObject.optInt("code", -1)
            if (code != 0) {
                String.format(
                    "Placement %1s load failed: %2s",
                    placementId,
                    jsonObject.optString("msg")
                )
            } else {
                ""
            }
        }
        return if (errorMsg.isNotEmpty()) {
            GError(702, errorMsg)
        } else {
            null
        }
    }

    /**
     * 生成加载Placement达到次数的错误
     */
    fun getLoadCapError(placementId: String?): GError {
        return GError(
            701,
            String.format("Placement %1s load failed: Placement load capped", placementId)
        )
    }

    /**
     * 生成加载Placement出现未知错误的错误
     */
    fun getLoadUnknownError(placementId: String?): GError {
        return GError(
            702,
            String.format("Placement %1s load failed: %2s", placementId, "Unknown error")
        )
    }

    /**
     * 生成加载Placement出现异常的错误
     */
    fun getLoadErrorWithMsg(placementId: String?, msg: String?): GError {
        return GError(
            702,
            String.format("Placement %1s load failed: %2s", placementId, msg)
        )
    }

    /**
     * 生成Placement展示达到上限的错误
     */
    fun getShowCapError(placementId: String?): GError {
        return GError(
            703,
            String.format("Placement %1s show failed: Placement show capped", placementId)
        )
    }

    /**
     * 生成Placement展示异常但未知的错误
     */
    fun getShowUnknownError(placementId: String?): GError {
        return GError(
            704,
            String.format("Placement %1s show failed: %2s", placementId, "Unknown error")
        )
    }

    /**
     * 生成Placement展示异常的错误
     */
    fun getShowErrorWithMsg(placementId: String?, msg: String?): GError {
        return GError(
            704,
            String.format("Placement %1s show failed: %2s", placementId, msg)
        )
    }

    /**
     * 投放已经打开错误
     */
    fun getAlreadyShowError(placementId: String?): GError {
        // Uses the same code 704 as other show failures, so callers can only tell this case apart
        // by its message.
        return GError(
            704,
            String.format("Placement %1s show failed: %2s", placementId, "Already opened")
        )
    }
}
