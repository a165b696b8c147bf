/*
 * Runs as a foreground service that loops through screenshot, crop, translate and display on the
 * main thread. onStartCommand stops any running round and shows FloatSubtitleBox. Its onResult
 * either stops the service, or creates the result window, asks the server for a round id and posts
 * the first capture. Each capture hands a saved crop to SubtitleTranslator, and its onSuccess or
 * onComplete schedules the next capture 500 ms later while resultWindow is set. stopRun clears
 * that window, which stops the loop, and it also reports the round id through TranslateClient.
 */
package com.jalretec.translate.subtitle

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.http.api.SubtitleStartTransApi
import com.jalretec.translate.http.model.StartTransBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.subtitle.ocr.bean.SubtitleOcrResp
import com.jalretec.translate.ui.activity.HomeActivity
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CacheDirs
import unnamed.FloatSubtitleBox
import unnamed.FloatWindow
import unnamed.ScreenshotCapture
import unnamed.SubtitleSettings
import unnamed.SubtitleTranslator
import unnamed.ToastUtils
import unnamed.TranslateClient

/**
 * 字幕翻译服务：先在悬浮框里确认字幕区域，然后反复截取该区域、识别、翻译，译文显示在区域下方的
 * 悬浮条里。每轮翻译开始和结束各告诉服务器一次；运行状态经 SubtitleSettings 发出 SubtitleFloatServiceEvent。
 */
class SubtitleService : Service(), FloatSubtitleBox.SubtitleBoxListener, SubtitleTranslator.TranslateCallback {

    companion object {
        /** 一帧识别完到下一次截图的间隔 */
        private const val CAPTURE_INTERVAL = 500L

        /** 启动字幕服务；已在运行时重新选择字幕区域 */
        fun start() {
            // startForegroundService requires the service to call startForeground soon after
            // starting, which onCreate does before the box is created.
            ContextCompat.startForegroundService(AppApplication.context, Intent(AppApplication.context, SubtitleService::class.java))
        }

        fun stopService() {
            AppApplication.context.stopService(Intent(AppApplication.context, SubtitleService::class.java))
        }
    }

    /**
     * captureRunnable is posted and removed only through this main-looper handler, so
     * captureSubtitle always runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val screenshotCapturer = ScreenshotCapture(this)
    private var areaBox: FloatSubtitleBox? = null
    /** 译文悬浮条，不为 null 即正在翻译 */
    private var resultWindow: FloatWindow? = null
    private var translator: SubtitleTranslator? = null
    /** 服务器为本轮字幕翻译给的 id，结束时报回 */
    private var transId: String? = null
    /**
     * There is one Runnable instance, so removeCallbacks in stopRun cancels every pending capture,
     * whether it came from post or from postDelayed.
     */
    private val captureRunnable = Runnable { captureSubtitle() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Registered before anything is shown, so a logout reported by UserInfoEvent can stop the
        // service at any point. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        startForegroundNotification()
        areaBox = FloatSubtitleBox(this, this)
        // onDestroy sets this back to false, so the flag follows the lifetime of this service
        // instance.
        SubtitleSettings.setFloatServiceEnabled(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 每次启动都先确认字幕区域，确认之前不截图
        stopRun()
        // The box opens on the saved cut area, and the user's answer comes back through onResult.
        areaBox?.show(SubtitleSettings.getCutArea())
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopRun goes first, so no capture is pending and the round id has been reported before
        // the box and the capturer are released.
        stopRun()
        areaBox?.dismiss()
        screenshotCapturer.releaseResource(false)
        EventBus.getDefault().unregister(this)
        SubtitleSettings.setFloatServiceEnabled(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenshotCapturer.onConfigurationChanged(newConfig)
    }

    /** 登录失效则退出服务 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // stopSelf leads to onDestroy, which ends the round and clears the service flag.
            stopSelf()
        }
    }

    /** 字幕区域确认后开始翻译，取消则结束服务 */
    override fun onResult(ok: Boolean, resultY: Int) {
        // Cancelling the box ends the whole service, not just this round.
        if (!ok) {
            stopSelf()
            return
        }
        // The window must exist before the first capture, because scheduleNextCapture and
        // onBitmapReady treat a null resultWindow as stopped.
        showResultWindow(SubtitleSettings.getCutArea(), resultY)
        // Capturing does not wait for this request. If it fails, transId stays null and stopRun
        // has nothing to report.
        EasyHttp.post(ApplicationLifecycle.getInstance())
            .api(SubtitleStartTransApi()
                .setFrom(SubtitleSettings.getFromLang())
                .setTo(SubtitleSettings.getToLang())
                .setChannel(SubtitleSettings.getOcrEngine()))
            .request(object : OnHttpListener<StartTransBean> {
                override fun onHttpSuccess(result: StartTransBean) {
                    transId = result.id
                }

                override fun onHttpFail(throwable: Throwable?) {}
            })
        // The first capture runs on the next main-loop pass. Later captures follow each translator
        // callback after CAPTURE_INTERVAL.
        handler.post(captureRunnable)
    }

    override fun onSuccess(resp: SubtitleOcrResp) {
        // A result that arrives after stopRun finds resultWindow null, so the text is dropped and
        // scheduleNextCapture posts nothing.
        resultWindow?.contentView?.findViewById<TextView>(R.id.tv_subtitle_result)?.text = resp.transText
        scheduleNextCapture()
    }

    override fun onComplete() {
        // The shown text stays as it was; only the loop goes on.
        scheduleNextCapture()
    }

    private fun scheduleNextCapture() {
        // Together with the check in onBitmapReady, a null resultWindow is what stops the loop:
        // nothing new is posted after stopRun.
        if (resultWindow != null) {
            handler.postDelayed(captureRunnable, CAPTURE_INTERVAL)
        }
    }

    /**
     * 截屏后裁出字幕区域交给 SubtitleTranslator；截屏失败（ScreenshotCapture 已提示原因）则结束服务
     */
    private fun captureSubtitle() {
        val taking = screenshotCapturer.takeScreenshot(object : ScreenshotCapture.ScreenshotCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // The round may have been stopped while the screenshot was in progress, and the
                // frame is then dropped.
                if (resultWindow == null) return
                if (bitmap == null) {
                    stopSelf()
                    return
                }
                val area = SubtitleSettings.getCutArea()
                // intersect clips area in place to the bitmap bounds. For example, a cut area of
                // 0,900,1200,1100 on a 1080x1000 bitmap becomes 0,900,1080,1000. It returns false
                // only when the two do not overlap at all.
                if (!area.intersect(0, 0, bitmap.width, bitmap.height)) {
                    ToastUtils.show(R.string.boxing_select_bitmap_area_error)
                    stopSelf()
                    return
                }
                // The crop uses the clipped rect, so it never reaches past the edges of the
                // bitmap.
                val subtitle = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height())
                // createBitmap can return the source object itself when the area covers the whole
                // bitmap, so the screenshot is recycled only when it is a different object.
                if (subtitle !== bitmap) bitmap.recycle()
                val file = CacheDirs.saveBitmap(subtitle, File(externalCacheDir, "subtitle"), "subtitle.jpg")
                // A failed save skips only this frame; the loop keeps going instead of stopping
                // the service.
                if (file == null) {
                    scheduleNextCapture()
                    return
                }
                // Each frame gets its own SubtitleTranslator. The field keeps the latest one so
                // stopRun can cancel it.
                translator = SubtitleTranslator(this@SubtitleService)
                translator?.translate(file, subtitle, SubtitleSettings.getFromLang(), SubtitleSettings.getToLang())
            }
        })
        // When the screenshot could not be started, the next try is scheduled after
        // CAPTURE_INTERVAL instead of waiting on onBitmapReady.
        if (!taking) scheduleNextCapture()
    }

    /**
     * 译文条放在字幕区域正下方，不挡住下一次要截的字幕；resultY 是选区框在屏幕上的起点，用来换算到悬浮窗坐标。
     * 颜色、字号、背景透明度（0–100 的百分比，换算成 alpha）取自字幕设置。
     */
    private fun showResultWindow(area: Rect, resultY: Int) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_float_subtitle_result, null)
        val textView = view.findViewById<TextView>(R.id.tv_subtitle_result)
        // parseColor accepts forms such as #RRGGBB, #AARRGGBB or a color name, and throws
        // IllegalArgumentException for anything else.
        textView.setTextColor(Color.parseColor(SubtitleSettings.getResultFontColor()))
        textView.textSize = SubtitleSettings.getResultFontSize().toFloat()
        val background = Color.parseColor(SubtitleSettings.getResultBackgroundColor())
        // Integer math turns the percentage into an alpha value: 60 gives 60*255/100 = 153.
        // setAlphaComponent replaces any alpha already in the color.
        view.setBackgroundColor(ColorUtils.setAlphaComponent(background, SubtitleSettings.getResultTransparent() * 255 / 100))
        // The close button ends the whole service, not just the current round.
        view.findViewById<View>(R.id.tv_subtitle_close).setOnClickListener { stopSelf() }
        // The bar is as wide as the cut area and lines up with its left edge. y is area.bottom
        // minus resultY, so a bottom of 1500 with a resultY of 80 places the bar at 1420.
        resultWindow = FloatWindow.Builder(this, view)
            .setWidth(area.width())
            .setPosition(area.left, area.bottom - resultY)
            .build()
        resultWindow?.show()
    }

    /** 结束本轮翻译：停下截图和识别，收起译文条，并告诉服务器 */
    private fun stopRun() {
        // Pending captures are removed first so nothing new starts. Dropping the window then makes
        // any callback already under way do nothing.
        handler.removeCallbacks(captureRunnable)
        translator?.cancel()
        translator = null
        resultWindow?.hide()
        resultWindow = null
        // The id is reported once and then cleared, so calling stopRun twice, as onStartCommand
        // and then onDestroy may, sends it only once.
        transId?.let { TranslateClient.getInstance().stopTranslation(it) }
        transId = null
    }

    private fun startForegroundNotification() {
        // Channels exist only from API 26. Creating the same id again on a later onCreate does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Tapping the notification opens HomeActivity. FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        val notification = NotificationCompat.Builder(applicationContext, "notification_id")
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, HomeActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
            .setSmallIcon(R.mipmap.ic_small_icon)
            .setContentTitle(getString(R.string.subtitle_notification_title))
            .setContentText(getString(R.string.notification_desc))
            .setWhen(System.currentTimeMillis())
            .build()
        // 截屏需要前台服务声明为 media projection 类型（API 29 起）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(10087, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(10087, notification)
        }
    }
}
