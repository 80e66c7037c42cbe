/*
 * WebView used by the SDK, set up in its constructor with a transparent background, hidden
 * scrollbars and fixed settings. Scripts, DOM storage and database storage are on, and zoom, file
 * access, geolocation, extra windows and automatic script popups are off. Pages load from the
 * cache when possible.
 */
package ai.pelvovik.web

import android.content.Context
import android.graphics.Color
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.annotation.Keep

@Keep
class BaseWebView(context: Context) : WebView(context) {
    init {
        // Alpha 0 makes the view fully transparent, so whatever lies behind it shows until the
        // page draws.
        setBackgroundColor(Color.argb(0, 0, 0, 0))
        // Settings are applied in the constructor, so they are in place before a caller can load
        // any page.
        setupWebSettings()
        setupViewConfig()
    }

    private fun setupViewConfig() {
        // 隐藏滚动条
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        // 使用默认的初始缩放比例
        setInitialScale(0)
    }

    /**
     * 设置WebViewSetting
     */
    private fun setupWebSettings() {
        // The settings object belongs to this WebView, and changes take effect for the next loads.
        val settings: WebSettings = this.settings

        // 是否可以访问本地文件
        settings.allowFileAccess = false

        // 是否阻止网络图像
        settings.blockNetworkImage = false

        // 是否阻止网络访问
        settings.blockNetworkLoads = false

        // 是否使用内置缩放机制
        settings.builtInZoomControls = false

        // 隐藏原生的缩放控件
        settings.displayZoomControls = false

        // 是否支持设置 DOM storage（localStorage 和 sessionStorage）
        settings.domStorageEnabled = true

        // 是否启用地理定位
        settings.setGeolocationEnabled(false)

        // 是否允许JS自动打开窗口，比如window.open()
        settings.javaScriptCanOpenWindowsAutomatically = false

        // 可用JavaScript
        settings.javaScriptEnabled = true

        // 确定 WebView 是否自动加载图片资源。请注意，此方法控制所有图片资源的加载，包括使用数据 URI 方案嵌入的图片。
        settings.loadsImagesAutomatically = true

        // 播放是否需要手势
        settings.mediaPlaybackRequiresUserGesture = false

        // 设置WebView可加载http/https混合内容中的图片、媒体等被动内容，脚本等主动内容不加载
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // 是否需要获取初始焦点
        settings.setNeedInitialFocus(true)

        // 是否允许打开多窗口
        settings.setSupportMultipleWindows(false)

        // 是否支持缩放，依赖于setBuiltInZoomControls
        settings.setSupportZoom(false)

        // 是否使用宽视口模式设置 WebView 的布局高度
        settings.useWideViewPort = true

        // 打开数据库存储
        settings.databaseEnabled = true

        // 优先使用缓存
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        // 是否启用概览模式
        settings.loadWithOverviewMode = true
    }
}
