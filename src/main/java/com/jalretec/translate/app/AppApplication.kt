/*
 * Application entry point that stores itself in static fields and configures shared libraries at
 * startup. initLibraries, called from onCreate, sets UI defaults for title bars, refresh layouts
 * and toasts. It also installs crash tracking, MMKV and the EasyHttp client, whose HttpInterceptor
 * adds common parameters to every request and decrypts responses. initDeferred is a second stage
 * that sets the device id and starts analytics, Bugly, the OAID lookup and a network-loss
 * callback. HttpInterceptor reads sDeviceId, which only initDeviceId assigns, so initDeferred must
 * run before the first request or the lateinit read throws.
 */
package com.jalretec.translate.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.hjq.bar.TitleBar
import com.hjq.http.EasyConfig
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.jalretec.translate.R
import com.jalretec.translate.aop.Log
import com.jalretec.translate.http.model.RequestHandler
import com.jalretec.translate.http.model.RequestServer
import com.jalretec.translate.manager.AccountManager
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import unnamed.ActivityTracker
import unnamed.AnalyticsHelper
import unnamed.AppVersionInfo
import unnamed.CircleButtonStyle
import unnamed.CryptoUtils
import unnamed.DebugLogger
import unnamed.DeviceIds
import unnamed.DeviceUtils
import unnamed.GlideHelper
import unnamed.GsonHelper
import unnamed.LogManager
import unnamed.NotificationHelper
import unnamed.TitleBarStyle
import unnamed.PreferenceUtils
import unnamed.RefreshFooterView
import unnamed.RefreshHeaderView
import unnamed.StartupFlags
import unnamed.CrashHandler
import unnamed.ThirdPartyInit
import unnamed.ToastInterceptor
import unnamed.ToastUtils

/**
 *    desc   : 应用入口
 */
class AppApplication  : Application() {

    companion object {

        /**
         * Assigned in onCreate before initLibraries runs; reading this or context any earlier
         * throws, because both are lateinit.
         */
        lateinit var application: AppApplication

        lateinit var context: Context

        /** 设备的唯一标识 */
        lateinit var sDeviceId: String

        var mediaProjectionIntent: Intent? = null

        var startTime = 0L

        /**
         * 初始化基础库
         */
        fun initLibraries(application: AppApplication) {
            StartupFlags.enabled = false
            TitleBar.setDefaultStyle(TitleBarStyle())
            // These creators and the initializer apply to every SmartRefreshLayout created after
            // this call, so they must be registered before any screen inflates one.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout -> createRefreshHeader(context, layout) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout -> createRefreshFooter(context, layout) }
            SmartRefreshLayout.setDefaultRefreshInitializer { context: Context, layout: RefreshLayout -> initRefreshLayout(context, layout) }
            ToastUtils.init(application, CircleButtonStyle())
            ToastUtils.setDebugMode(AppVersionInfo.isDebug())
            ToastUtils.setInterceptor(ToastInterceptor())
            CrashHandler.register(application)
            // 初始化 Activity 跟踪
            ActivityTracker.getInstance().init(application)
            // 初始化 MMKV
            MMKV.initialize(application)
            // A plain client with OkHttp defaults. EasyConfig.into installs it globally, together
            // with the server, the handler, one retry and the interceptor below.
            val okHttpClient = OkHttpClient.Builder().build()
            // 初始化网络请求框架
            EasyConfig.with(okHttpClient)
                // 是否打印日志
                .setLogEnabled(AppVersionInfo.isLogEnable())
                // 设置服务器配置
                .setServer(RequestServer())
                // 设置请求处理策略
                .setHandler(RequestHandler(application))
                // 设置请求重试次数
                .setRetryCount(1)
                // 设置请求参数拦截器
                .setInterceptor(HttpInterceptor())
                // 启用配置
                .into()
            // 设置 Json 解析类型异常监听
            GsonHelper.setParseErrorCallback {
                // Type mismatches found while parsing JSON are reported to Bugly as a caught
                // exception that carries the type token, the JSON path and the token that actually
                // arrived.
                typeToken: TypeToken<*>,
                path: String?,
                jsonToken: JsonToken ->
                CrashReport.postCatchedException(
                        IllegalArgumentException("类型解析异常：" + typeToken + "#" + path + "，后台返回的类型为：" + jsonToken)
                )
            }
            if (AppVersionInfo.isLogEnable()) {
                // The debug logger is registered only when logging is enabled for this build.
                LogManager.register(DebugLogger())
            }
            DeviceIds.init()
            AnalyticsHelper.preInit(application, AppVersionInfo.isLogEnable(), DeviceUtils.getChannelName(application))
            // ThirdPartyInit runs at startup only when the stored uminit flag is true; an absent
            // flag reads as false and skips it.
            if (PreferenceUtils.getBoolean(application, "uminit", false)) {
                // 延迟初始化第三方框架
                ThirdPartyInit.init()
            }
        }

        /**
         * 延迟初始化第三方框架
         */
        fun initDeferred(application: AppApplication) {
            // Sets sDeviceId first so the interceptor can read it. The full AnalyticsHelper.init
            // follows the preInit call in initLibraries and takes the same log flag and channel.
            application.initDeviceId()
            AnalyticsHelper.init(application, AppVersionInfo.isLogEnable(), DeviceUtils.getChannelName(application))
            // 腾讯 Bugly
            CrashReport.initCrashReport(application, AppVersionInfo.getBuglyId(), AppVersionInfo.isDebug())
            // 初始化 OAID
            application.loadOaid()
            // 初始化网络变化监听器
            ContextCompat.getSystemService(application, ConnectivityManager::class.java)?.registerDefaultNetworkCallback(NetworkLossCallback())
        }

        /**
         * [RefreshLayout]
         */

        private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            // 设置全局主题颜色
            return RefreshHeaderView(context).setColor(ContextCompat.getColor(context, R.color.common_accent_color))
        }

        private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            return RefreshFooterView(context)
        }

        /**
         * Content moves with the header and footer, and the footer stays after the last item once
         * there is no more data. Load-more is off when the content does not fill the view, and
         * over-scroll dragging is disabled.
         */
        private fun initRefreshLayout(context: Context, layout: RefreshLayout) {
            // 刷新布局的全局设置
            layout.setEnableHeaderTranslationContent(true)
                .setEnableFooterTranslationContent(true)
                .setEnableFooterFollowWhenNoMoreData(true)
                .setEnableLoadMoreWhenContentNotFull(false)
                .setEnableOverScrollDrag(false)
        }

    }

    @Log("启动耗时")
    override fun onCreate() {
        super.onCreate()
        context = this
        application = this
        // 初始化框架
        initLibraries(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // 释放图片缓存
        GlideHelper.get(this).onLowMemory()
    }

    /**
     * Forwards the trim level to the image cache helper so it can release memory when the system
     * asks.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // 释放图片缓存
        GlideHelper.get(this).onTrimMemory(level)
    }

    /**
     * 请求拦截器
     */
    class HttpInterceptor : IRequestInterceptor {

        /**
         * Every request gets the same client parameters. oaid and sid are added only when
         * non-empty, so they are missing until an OAID is known or a session id exists.
         */
        override fun interceptArguments(httpRequest: HttpRequest<*>, params: HttpParams, headers: HttpHeaders) {
            params.put("code", "screen")
            params.put("pf", "android")  // 平台
            params.put("dno", sDeviceId)  // 设备编码
            params.put("ver", AppVersionInfo.getVersionName())  //	当前版本号
            params.put("verc", AppVersionInfo.getVersionCode().toString())  //当前版本code
            params.put("fr", DeviceUtils.getChannelName(context))  //渠道
            params.put("mod", Build.MODEL)  //设备型号
            params.put("man", Build.MANUFACTURER)  //厂商
            params.put("pf_ver", Build.VERSION.RELEASE)  //	手机os版本 例如13.0
            // Integer division of milliseconds by 1000 gives whole seconds and drops the fraction.
            params.put("ts", (System.currentTimeMillis() / 1000).toString())  //10位时间戳，如：1682931211
            if (!TextUtils.isEmpty(DeviceIds.oaid)) {
                params.put("oaid", DeviceIds.oaid)
            }
            val sid = AccountManager.instance.getAppSid()
            if (!TextUtils.isEmpty(sid)) {
                params.put("sid", sid)
            }
        }

        /**
         * Reads the whole body, decrypts it and swaps in a new body with the same content type;
         * octet-stream bodies are returned untouched.
         */
        override fun interceptResponse(httpRequest: HttpRequest<*>?, response: okhttp3.Response): okhttp3.Response {
            var response = response
            val body = response.body!!
            if (body.contentType().toString().contains("octet-stream")) {
                return response;
            }
            val source = body.source()
            // Buffers the entire body. The string is read from a clone of the buffer, so the
            // original body stays unread and can still be returned if decryption fails.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer
            // UTF-8 is the default. A charset declared in the content type replaces it, and an
            // unsupported one leaves UTF-8 in place.
            var charset: Charset? = Charset.forName("UTF-8")
            val contentType = body.contentType()
            if (contentType != null) {
                try {
                    charset = contentType.charset(Charset.forName("UTF-8"))
                } catch (e: UnsupportedCharsetException) {
                    e.printStackTrace()
                }
            }
            val resp = buffer.clone().readString(charset!!)
            // The decrypted bytes are always decoded as UTF-8, whatever charset was used to read
            // the encrypted text. Any exception leaves response as the original, so a reply that
            // cannot be decrypted reaches the handler unchanged.
            try {
                response = response.newBuilder().body(
                        ResponseBody.create(body.contentType(), CryptoUtils.desDecrypt(resp.toByteArray(), "YOUR_DES_KEY").toString(StandardCharsets.UTF_8))
                ).build()
            } catch (e: Exception) {
                // 解密失败时返回原始响应
            }
            return response
        }
    }

    /**
     * [ConnectivityManager.NetworkCallback]
     */

    class NetworkLossCallback : ConnectivityManager.NetworkCallback() {

        /**
         * Runs when the default network is lost. The toast is shown only if the top tracked
         * activity is a LifecycleOwner in the RESUMED state, so nothing appears while no resumed
         * activity is on top.
         */
        override fun onLost(network: Network) {
            val activity = ActivityTracker.getInstance().getTopActivity()
            if (activity !is LifecycleOwner){
                return;
            }
            if (activity.getLifecycle().getCurrentState() !== Lifecycle.State.RESUMED) {
                // 当前的 Activity 已经不是前台的 Activity，不作提示
                return
            }
            ToastUtils.show(R.string.common_network_error)
        }
    }

    /**
     * 加载 OAID
     */
    private fun loadOaid() {
        // A stored OAID is reused directly. Only when none is stored does the asynchronous lookup
        // run, and saveOaid persists its result so later launches skip it. Lookup errors are
        // ignored, which leaves DeviceIds.oaid unset.
        var oaid = PreferenceUtils.getString(this, "str_oaid")
        if (TextUtils.isEmpty(oaid)) {
            try {
                DeviceID.getOAID(this, object : IGetter {
                    override fun onOAIDGetComplete(result: String?) {
                        saveOaid(result)
                    }

                    override fun onOAIDGetError(error: Exception?) {

                    }
                })
            } catch (e: Exception) {
            }
        } else {
            DeviceIds.oaid = oaid
        }
    }

    /**
     * 生成并保存本地的设备标识
     */
    fun initDeviceId() {
        // Generated once and persisted, so later launches get the same id until the preference is
        // cleared.
        var deviceId = PreferenceUtils.getString(this, "str_device_id")
        if (TextUtils.isEmpty(deviceId)) {
            // 生成新的设备标识
            deviceId = NotificationHelper.generateId()
            // 存储到本地
            PreferenceUtils.putString(this, "str_device_id", deviceId)
        }
        AppApplication.sDeviceId = deviceId
    }

    /**
     * 保存 OAID
     */
    fun saveOaid(oaid: String?) {
        // Empty results and two fixed strings are rejected, so neither DeviceIds.oaid nor the
        // stored preference is overwritten with them.
        if (!TextUtils.isEmpty(oaid) && !TextUtils.equals(oaid, "00000000-0000-0000-0000-000000000000") && !TextUtils.equals(oaid, "OAID")) {
            DeviceIds.oaid = oaid
            PreferenceUtils.putString(this, "str_oaid", DeviceIds.oaid)

        }
    }

}
