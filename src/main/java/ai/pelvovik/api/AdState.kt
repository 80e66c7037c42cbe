package ai.pelvovik.api

import ai.pelvovik.GError

import androidx.annotation.Keep

/**
 * 广告状态
 * 表示广告加载和显示的生命周期状态
 */
@Keep
public sealed class AdState {

    /**
     * Initial 状态 - 广告未开始加载
     */
    @Keep
    public data object Initial : AdState()

    /**
     * Loading 状态 - 广告正在加载中
     */
    @Keep
    public data object Loading : AdState()

    /**
     * Ready 状态 - 广告已加载完成，可以显示
     */
    @Keep
    public data object Ready : AdState()

    /**
     * Showing 状态 - 广告正在显示
     */
    @Keep
    public data object Showing : AdState()

    /**
     * LoadFailed 状态 - 广告加载失败
     *
     * @param error 失败原因，可为 null
     */
    @Keep
    public data class LoadFailed(val error: GError?) : AdState()
}
