package ai.pelvovik

import ai.pelvovik.code.BannerUtils
import ai.pelvovik.log.DevLog
import ai.pelvovik.utils.ContextUtils

import android.content.Context
import android.util.TypedValue

import androidx.annotation.Keep

import kotlin.math.roundToInt

@Keep
public class AdSize(width: Int, height: Int) {

    public var width: Int = width
        private set

    public var height: Int = height
        private set

    /**
     * Zero passes both checks, since only negatives are tested, so INVALID (0, 0) can be built.
     * Width and height have separate sentinel sets, and a sentinel in the wrong slot throws.
     */
    init {
        // 校验尺寸参数：宽度允许特殊值 -1 / -3，高度允许特殊值 -2 / -4
        if (width < 0 && width != -1 && width != -3) {
            throw IllegalArgumentException("Invalid width for AdSize: $width")
        }
        if (height < 0 && height != -2 && height != -4) {
            throw IllegalArgumentException("Invalid height for AdSize: $height")
        }
    }

    /**
     * 小工具（utility）：把当前 AdSize 的 width / height 格式化成 "300x250" 这类字符串。
     * - 在 AdSize 自带的 `toString()` 内被引用。
     */
    public fun format(): String {
        return "$width" + "x" + height
    }

    /**
     * 小工具（utility）：根据 `context` 把当前 AdSize 的高度转换为「像素」（px）。
     * - 特殊值 `-2`（SMART_BANNER）：交给 `BannerUtils.smartBannerHeight` 计算；
     * - 特殊值 `-4` / `-3`：直接返回 `-1`；
     * - 默认走 DP → PX 转换（按当前 `context.resources.displayMetrics`）。
     */
    public fun getHeightInPixels(context: Context): Int {
        // Positive values go through DP → PX and toInt() truncates. For example, 50 dp at density
        // 2.625 gives 131.25, which becomes 131 px.
        return when (height) {
            -4 -> -1
            -3 -> -1
            -2 -> BannerUtils.smartBannerHeight(context)
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                height.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }
    }

    /**
     * 小工具（utility）：根据 `context` 把当前 AdSize 的宽度转换为「像素」（px）。
     * - 特殊值 `-3`：直接返回 `-1`；
     * - 特殊值 `-1`：返回 `context.resources.displayMetrics.widthPixels`；
     * - 默认走 DP → PX 转换（按当前 `context.resources.displayMetrics`）。
     */
    public fun getWidthInPixels(context: Context): Int {
        // After resize() has run, width is no longer -1, so this takes the dp branch instead of
        // reading widthPixels directly.
        return when (width) {
            -3 -> -1
            -1 -> context.resources.displayMetrics.widthPixels
            else -> TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                width.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }
    }

    /**
     * 小工具（utility）：对本 `AdSize` 做「就地修正」（in-place 改 width / height），
     * 不返回新对象。仅当 (`width == -1 && height == -2`) 且 `this !== SMART_BANNER` 时实际修正。
     * - 读屏幕宽度像素与 `BannerUtils.smartBannerHeight(context)`：
     *   任意一个 <= 0 则跳过；否则按 density 换算为 dp 回写到 `width` / `height`。
     * - 整个修正过程包在 try/catch(Throwable) 中，失败只记日志。
     */
    public fun resize() {
        // Any (-1, -2) instance but the shared SMART_BANNER, which keeps its sentinels for every
        // later user; the pixel getters already turn those into the screen's size.
        if (this !== SMART_BANNER && width == -1 && height == -2) {
            try {
                val context = ContextUtils.application
                val dm = context.resources.displayMetrics
                val surfaceW = dm.widthPixels
                val surfaceH = BannerUtils.smartBannerHeight(context)
                if (surfaceW > 0 && surfaceH > 0) {
                    // Pixels are converted back to dp with rounding. For example, 1080 px at
                    // density 2.75 gives 392.7, which becomes 393 dp.
                    width = (surfaceW / dm.density).roundToInt()
                    height = (surfaceH / dm.density).roundToInt()
                }
            } catch (e: Throwable) {
                // On failure width and height keep their earlier values, so the sentinels stay in
                // place.
                DevLog.logW("AdSize resize failed: ${e.message}")
            }
        }
    }

    override fun toString(): String = format()

    /** 预定义的 Banner 尺寸（单位 dp） */
    public companion object {

        /** 标准 Banner 尺寸 */
        @JvmField
        public val BANNER: AdSize = AdSize(320, 50)

        /** 全尺寸 Banner 尺寸 */
        @JvmField
        public val FULL_BANNER: AdSize = AdSize(468, 60)

        /** 大尺寸 Banner 尺寸 */
        @JvmField
        public val LARGE_BANNER: AdSize = AdSize(320, 100)

        /** 排行榜 Banner 尺寸 */
        @JvmField
        public val LEADERBOARD: AdSize = AdSize(728, 90)

        /** 矩形 Banner 尺寸 */
        @JvmField
        public val MEDIUM_RECTANGLE: AdSize = AdSize(300, 250)

        /** 竖幅 Banner 尺寸 */
        @JvmField
        public val WIDE_SKYSCRAPER: AdSize = AdSize(160, 600)

        /** 智能 banner 尺寸：(-1, -2)，实际尺寸由 `resize()` 按屏幕换算 */
        @JvmField
        public val SMART_BANNER: AdSize = AdSize(-1, -2)

        // 无效尺寸占位
        @JvmField
        public val INVALID: AdSize = AdSize(0, 0)

        @JvmStatic
        public fun isValidAdSize(size: AdSize?): Boolean {
            // AdSize does not override equals, so the sizes are compared: a separately built
            // AdSize(0, 0) is invalid too.
            return size != null && (size.width != INVALID.width || size.height != INVALID.height)
        }
    }
}
