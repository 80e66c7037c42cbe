/*
 * Shared compile-time values for the SDK: ad, model and container type codes, request codes,
 * backend host, argument keys, and names for the local database, its table and the
 * shared-preferences file. Codes are only distinct within their own group; for example, 1 stands
 * for an interstitial ad, the offer-wall model, the fragment container and the preload type.
 */
package ai.pelvovik.utils

import androidx.annotation.Keep

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

@Keep
object Constants {

    const val AD_TYPE_BANNER = 0
    const val AD_TYPE_INTERSTITIAL = 1

    const val HOST = "https://api.vendor.example"

    const val PTID = "ptid"
    const val CIDS = "cids"
    const val TID = "tid"
    const val SQL_CONDITION = "sqlCondition"


    const val MATCHER_CODE = 1050001
    const val REQUEST_PERMISSION_CODE = 10000001
    const val REQUEST_CHOOSER_RESULT_CODE = 10000002
    const val SDK_VERSION_NAME = "3.4.1"
    const val SDK_PACKAGE = "ai.pelvovik"
    const val DB_NAME = "g_db"
    const val DB_VERSION = 1
    const val TABLE_NAME = "g_tb"

    const val SP_NAME = "G_SP"
    const val SP_ORGANIC = "organic"
    const val SP_KEY_CDID = "cdid"
    const val SP_KEY_OKID = "okid"
    /**
     * Package name of the Google Play Store app.
     */
    const val KEY_GP_PKG = "com.android.vending"
    /**
     * Platform permission string that grants access to app usage statistics.
     */
    const val PERMISSION_USAGE = "android.permission.PACKAGE_USAGE_STATS"

    const val FROM_SDK = 0
    const val FROM_PUBLISHER = 1

    @JvmField
    val UTF_8: Charset = StandardCharsets.UTF_8
    const val KEY_PLACEMENT = "PlacementId"
    const val KEY_CONTROLLER = "controllerId"

    // 模型常量定义
    const val MODEL_INTERACTIVE = 0
    const val MODEL_OFFER_WALL = 1
    const val MODEL_UC = 2

    const val TYPE_PRE_LOAD = 1

    // 容器类型
    const val TYPE_EXPAND_BANNER = 5
    const val TYPE_FRAGMENT = 1
    const val TYPE_ACTIVITY = 0

    // 数据库操作方法名
    const val METHOD_EXEC = "execSQL"
    const val METHOD_EXEC_SQLS = "execSQLS"
    const val METHOD_INSERT_OR_UPDATE = "insertOrUpdate"
    const val METHOD_INSERT_OR_UPDATE_MULTIPLE = "insertOrUpdateMultiple"

    // SP 文件名
    const val INFO_SP_NAME = "G_SP"

    // URI 权限
    const val URI_AUTHORITY = ".gow.database.AUTHORITY"
}
