/*
 * Runs a foreground service that keeps a floating ball on screen and turns each tap into one
 * screenshot, OCR and translate round. A tap reaches onClick, then startTranslate, which checks
 * quota and picks full screen, slider or box capture. captureAndTranslate then crops or
 * preprocesses the bitmap, saves it to a cache file and passes it to OcrTranslateTask through
 * recognizeImage, and showTranslateResult shows the result as an overlay or a dialog.
 * finishTranslate ends a round; in auto mode it schedules hide-then-retranslate runnables on the
 * main-thread handler, which forms a loop. isTranslating and isAutoTranslate are shared flags that
 * the async callbacks check, and onDestroy clears them and removes every posted runnable.
 */
package com.jalretec.translate.floatservice

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ocr.bean.OcrResp
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.widget.SliderAreaView

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppConfigManager
import unnamed.Logger
import unnamed.CacheDirs
import unnamed.CaptureMode
import unnamed.CollapseViewController
import unnamed.ConfirmDialog
import unnamed.FloatBallController
import unnamed.FloatBoxArea
import unnamed.FloatLocationHelper
import unnamed.FloatTipsWindow
import unnamed.ImageProcessor
import unnamed.OcrLineProcessor
import unnamed.OcrTranslateTask
import unnamed.PreferenceUtils
import unnamed.ResultDisplayMethod
import unnamed.ResultOverlayView
import unnamed.ScreenUtils
import unnamed.ScreenshotCapture
import unnamed.SliderSelector
import unnamed.ToastUtils
import unnamed.TranslateClient
import unnamed.TranslateSettings
import unnamed.DBTranslate
import unnamed.AppUtils

class FloatService : Service(), FloatBallController.FloatBallListener {

    // ==================== 常量 ====================

    companion object {
        /**
         * Action of the broadcast sent by the notification's close button; closeReceiver stops the
         * service on it, and the same constant is registered in onCreate's IntentFilter.
         */
        const val ACTION_CLOSE = "com.jalretec.floatservice.close"

        /** 判断悬浮按钮服务是否处于运行状态 */
        fun isServiceRunning(): Boolean {
            // Scans the system's running services and matches on this class's name, returning true
            // on the first match; Int.MAX_VALUE lifts the list size cap so no entry is cut off.
            val manager = AppApplication.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (service.service.className == FloatService::class.java.name) {
                    Logger.info("FloatService running")
                    return true
                }
            }
            Logger.info("FloatService not run")
            return false
        }

        /** 保存当前配置并启动悬浮服务 */
        fun start() {
            // Copies the current store into TranslateSettings before the service starts, so the
            // getters read later in startTranslate and captureAndTranslate see this configuration.
            TranslateSettings.setTranslate(AppConfigManager.instance.store)
            val intent = Intent(AppApplication.context, FloatService::class.java)
            // From Android O a service started this way must call startForeground soon after
            // starting, which onCreate does through startForegroundNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppApplication.context.startForegroundService(intent)
            } else {
                AppApplication.context.startService(intent)
            }
        }

        /** 停止悬浮按钮服务 */
        fun stopFloatService() {
            // When the service is not running, mediaProjectionIntent is left unchanged.
            if (!isServiceRunning()) return
            AppApplication.context.stopService(Intent(AppApplication.context, FloatService::class.java))
            AppApplication.mediaProjectionIntent = null
        }
    }

    // ==================== 服务配置 ====================

    /** 翻译配置（启动时从配置管理器获取） */
    private var serviceConfig: DBTranslate? = null

    // ==================== 界面组件 ====================

    /** 悬浮球窗口 */
    private var floatWindow: FloatBallController? = null
    /** 悬浮位置辅助窗口（提供屏幕位置） */
    private var locationHelper: FloatLocationHelper? = null
    /** 结果信息浮层视图 */
    private var resultOverlay: ResultOverlayView? = null
    /** 滑块区域选择视图 */
    private var sliderSelector: SliderSelector? = null
    /** 框选区域选择视图 */
    private var boxSelector: FloatBoxArea? = null
    /** 悬浮提示窗口 */
    private var hintWindow: FloatTipsWindow? = null
    /** 结果对话框 */
    private var messageDialog: ConfirmDialog? = null
    /** 文本识别翻译任务 */
    private var ocrTranslateTask: OcrTranslateTask? = null
    /** 折叠视图控制器 */
    private var collapseController: CollapseViewController? = null

    /** 屏幕方向 */
    private var screenOrientation = Configuration.ORIENTATION_UNDEFINED
    /** 翻译状态标记（防止重复启动） */
    private var isTranslating = false

    /** 自动翻译标志标记（确保下次继续直接翻译） */
    private var isAutoTranslate = false
    /** 识别结果 */
    private var ocrResponse: OcrResp? = null
    /** 截屏 Bitmap（传入结果界面） */
    private var screenshotBitmap: Bitmap? = null

    /** 是否已经销毁 */
    private var isDestroyed = false

    /** 截屏目录名称 */
    private val screenshotCacheDirName: String = "screenshot"

    /** 截屏文件名称 */
    private val screenshotFileName: String = "screenshot.jpg"

    /** 截屏工具类 */
    private val screenshotCapturer = ScreenshotCapture(this)

    /** 主线程 Handler */
    private val handler = Handler(Looper.getMainLooper())

    /** 是否为经过预处理的全屏截图 */
    private var isFullImage = true

    // ==================== 广播接收器 ====================

    /** 关闭服务广播接收器 */
    private val closeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Only an intent whose action equals ACTION_CLOSE stops the service, and stopping then
        // runs the full cleanup in onDestroy.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (TextUtils.equals(intent?.action, ACTION_CLOSE)) {
                stopSelf()
            }
        }
    }

    // ==================== 核心 Runnable ====================

    /** 显示翻译结果（延迟后执行） */
    private val delayedShowResultRunnable = Runnable {
        Logger.info("real showResult")
        // Copies the fields into locals so the null checks smart-cast. The pair was stored by
        // recognizeImage before this runnable was posted, and finishTranslate runs even if either
        // value is null, so the round always ends.
        val response = ocrResponse
        val bitmap = screenshotBitmap
        if (response != null && bitmap != null) {
            showTranslateResult(response, bitmap, isFullImage)
        }
        finishTranslate()
    }

    /** 隐藏翻译结果并触发再次翻译（自动翻译循环） */
    private val autoHideAndRetranslateRunnable = Runnable {
        // Both result forms are hidden because either display mode may have been used for the last
        // round.
        resultOverlay?.hide()
        messageDialog?.dismiss()
        Logger.info("autoTranslate hide result start trans")
        handler.removeCallbacks(delayedTriggerTranslateRunnable)
        // TranslateSettings.getInterval() is read here as seconds before the next capture; for example
        // 3 gives 3000 ms. The earlier trigger is removed first so only one is ever pending.
        handler.postDelayed(
            delayedTriggerTranslateRunnable,
            (TranslateSettings.getInterval() * 1000).toLong()
        )
    }

    /** 延迟触发翻译（自动翻译循环用） */
    private val delayedTriggerTranslateRunnable = Runnable {
        // Slider mode needs a drag from the user each round, so the auto loop stops here with a
        // toast. Neither startTranslate nor finishTranslate is called and isAutoTranslate keeps
        // its value, so the next click takes the exit-auto branch of onClick.
        if (TextUtils.equals(TranslateSettings.getArea(), CaptureMode.SLIDE.name)) {
            ToastUtils.show(R.string.auto_no_support_slider)
        } else {
            Logger.info("start auto trans")
            startTranslate()
        }
    }

    /** 10 分钟定时刷新任务（刷新用户信息并更新 OCR 配置） */
    private val keepAliveRefreshRunnable = object : Runnable {
        override fun run() {
            if (!isDestroyed) {
                // Reposts itself before doing the work, keeping a 600000 ms (10 minute) cycle. The
                // isDestroyed check stops the chain if a run was already queued, and onDestroy
                // also removes it.
                handler.postDelayed(this, 10 * 60 * 1000L)
                AccountManager.getInstance().refreshUserInfo()
                OcrManager.getInstance().updateTransConfig()
            }
        }
    }

    // ==================== 生命周期回调 ====================

    override fun onBind(intent: Intent?): IBinder? {
        // Only started, never bound; returning null refuses binding.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info("FloatService create")
        // Registration makes onUserInfoUpdated receive UserInfoEvent; the matching unregister in
        // onDestroy must stay, or the bus keeps a reference to this destroyed instance.
        EventBus.getDefault().register(this)
        TranslateSettings.setFloatServiceShown(true)
        AccountManager.getInstance().refreshUserInfo()
        // The service passes itself as listener, so taps on the ball arrive at onClick and
        // onLongClick.
        floatWindow = FloatBallController(this, this)
        locationHelper = FloatLocationHelper(this)
        // Baseline orientation that onConfigurationChanged compares against.
        screenOrientation = resources.configuration.orientation

        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_CLOSE)
        // Registered here and unregistered in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the pair must stay together.
        registerReceiver(closeReceiver, intentFilter)

        // Called from onCreate so the foreground notification is posted right after
        // startForegroundService from start().
        startForegroundNotification()
        // The first refresh runs after 10 minutes; from then on the runnable reposts itself.
        handler.postDelayed(keepAliveRefreshRunnable, 10 * 60 * 1000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set first so a keep-alive run that still fires finds the service destroyed and does not
        // repost.
        isDestroyed = true
        unregisterReceiver(closeReceiver)
        EventBus.getDefault().unregister(this)
        Logger.info("FloatService onDestroy")
        TranslateSettings.setFloatServiceShown(false)
        // Clearing both flags sends any late screenshot or OCR callback into its not-translating
        // branch.
        isTranslating = false
        isAutoTranslate = false
        ocrResponse = null
        screenshotBitmap = null
        floatWindow?.hide()
        hintWindow?.dismiss()
        resultOverlay?.hide()
        sliderSelector?.hide()
        boxSelector?.dismiss()
        messageDialog?.dismiss()
        locationHelper?.release()
        floatWindow?.release()
        // Cancels the OCR task in flight so its callbacks are not left running against the
        // destroyed service.
        ocrTranslateTask?.cancel()
        collapseController?.hide()
        handler.removeCallbacks(keepAliveRefreshRunnable)
        handler.removeCallbacks(delayedShowResultRunnable)
        handler.removeCallbacks(delayedTriggerTranslateRunnable)
        handler.removeCallbacks(autoHideAndRetranslateRunnable)
        screenshotCapturer.releaseResource(false)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info("FloatService onStartCommand show")
        // Runs on every start command, including repeated start() calls while the service already
        // runs.
        serviceConfig = AppConfigManager.instance.store
        floatWindow?.expand()
        locationHelper?.release()
        // The tips window shows on each start unless the preference is false (default true); any
        // previous window is dismissed first, so at most one tips window exists.
        if (PreferenceUtils.getBoolean(this, "bool_show_float_tips", true)) {
            hintWindow?.dismiss()
            hintWindow = FloatTipsWindow(this)
            hintWindow?.show()
        }
        // The default Service implementation returns START_STICKY unless the service runs in
        // compatibility mode.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a real orientation change discards the overlay and the selectors, since they were
        // laid out for the old orientation; nulling them makes startTranslate, onLongClick and
        // showTranslateResult build fresh ones next time.
        if (screenOrientation != newConfig.orientation) {
            Logger.info("onConfigurationChanged orientation")
            screenOrientation = newConfig.orientation
            resultOverlay?.hide()
            resultOverlay = null
            sliderSelector?.hide()
            sliderSelector = null
            boxSelector?.dismiss()
            boxSelector = null
            collapseController?.hide()
            collapseController = null
            floatWindow?.adjustPosition()
        }
        // The capture helper is told of every configuration change, not only rotation.
        screenshotCapturer.onConfigurationChanged(newConfig)
    }

    // ==================== 用户信息事件 ====================

    /** 登录失效则自动退出服务 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        // Any UserInfoEvent that finds the user logged out stops the service, which removes all
        // windows through onDestroy.
        if (!AccountManager.getInstance().isLoggedIn()) {
            stopSelf()
        }
    }

    // ==================== FloatBallListener 实现 ====================

    /**
     * 单击操作
     * - 自动翻译中 → 退出自动模式
     * - 翻译中 → 忽略
     * - 空闲 → 触发翻译
     */
    override fun onClick() {
        // Auto mode is checked first, so a click during the loop cancels the task and ends it. The
        // flag is cleared before finishTranslate, so no further round is scheduled.
        if (isAutoTranslate) {
            Logger.info("exit auto mode")
            isAutoTranslate = false
            floatWindow?.setAutoRotating(false)
            ocrTranslateTask?.cancel()
            finishTranslate()
        } else if (!isTranslating) {
            startTranslate()
        }
    }

    /**
     * 长单击操作
     * 框选模式：显示当前框选区域。
     * @return true 表示消费事件
     */
    override fun onLongClick(): Boolean {
        // Only box mode shows anything, and the selector is created once and reused; true is
        // returned in every mode, so the long press is always consumed.
        if (TranslateSettings.getArea() == CaptureMode.BOX.name) {
            if (boxSelector == null) {
                boxSelector = FloatBoxArea(this)
            }
            boxSelector?.showArea(TranslateSettings.getCaptureRect())
        }
        return true
    }

    // ==================== 通知栏 ====================

    /** 启动前台服务通知 */
    private fun startForegroundNotification() {
        // Tapping the notification body opens HomeActivity.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, HomeActivity::class.java), 0
        )
        // The channel id must equal the one created below for Android O and later, or the
        // notification has no channel.
        val builder = NotificationCompat.Builder(
            applicationContext, "notification_id"
        )
        builder.setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_small_icon)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_desc))
            .setWhen(System.currentTimeMillis())

        // The custom layout with a close button is used only when this preference is on (default
        // false).
        if (PreferenceUtils.getBoolean(this, "bool_open_notifation_close", false)) {
            val remoteViews = RemoteViews(packageName, R.layout.layout_notification_view)
            remoteViews.setTextViewText(R.id.title, getString(R.string.notification_title))
            remoteViews.setTextViewText(R.id.sub_title, getString(R.string.notification_desc))
            remoteViews.setImageViewBitmap(
                R.id.icon,
                BitmapFactory.decodeResource(resources, R.mipmap.ic_small_icon)
            )
            // In night mode a light close icon and white text are set for contrast; in day mode
            // only the close icon is swapped and the layout's own text colors stay.
            if (AppUtils.isNightMode()) {
                remoteViews.setImageViewBitmap(
                    R.id.close,
                    BitmapFactory.decodeResource(resources, R.drawable.icon_notification_light)
                )
                remoteViews.setTextColor(
                    R.id.title,
                    ContextCompat.getColor(this, R.color.white)
                )
                remoteViews.setTextColor(
                    R.id.sub_title,
                    ContextCompat.getColor(this, R.color.white)
                )
            } else {
                remoteViews.setImageViewBitmap(
                    R.id.close,
                    BitmapFactory.decodeResource(resources, R.drawable.icon_notification_close)
                )
            }
            // The close tap sends a broadcast carrying ACTION_CLOSE, which closeReceiver handles;
            // FLAG_UPDATE_CURRENT updates the extras of a matching existing PendingIntent instead
            // of creating a new one.
            val closeIntent = Intent().apply { action = ACTION_CLOSE }
            val closePendingIntent = PendingIntent.getBroadcast(
                this, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent)
            builder.setCustomContentView(remoteViews)
        }

        // Notification channels are needed from Android O. Creating the channel again with the
        // same id on a later start keeps the importance of the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "notification_id",
                "notification_name",
                NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(channel)
        }
        val notification = builder.build()
        // From Android Q the foreground type media projection is declared for screen capture; both
        // branches use the same notification id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(10086, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(10086, notification)
        }
    }

    // ==================== 核心业务逻辑 ====================

    /**
     * 启动翻译
     *
     * 算法流程：
     * 1. 校验剩余翻译次数
     * 2. 根据设置进入或退出自动翻译模式
     * 3. 根据截图模式捕获并翻译
     *
     */
    private fun startTranslate() {
        // With no quota, the round is abandoned before any capture: auto mode is left, the ball is
        // reset through finishTranslate, HomeActivity opens with the clientUrl extra and a toast
        // is shown.
        if (!AccountManager.getInstance().hasTranslateQuota()) {
            Logger.warn("no FreeClickerNum")
            isAutoTranslate = false
            floatWindow?.setAutoRotating(false)
            finishTranslate()
            startActivity(
                Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("clientUrl", "app://member")
            )
            ToastUtils.show(R.string.no_leftcount)
            TranslateClient.getInstance().startTranslationWithEngine(
                TranslateSettings.getPackageName(),
                TranslateSettings.getFromLanguage(),
                TranslateSettings.getToLanguage(),
                TranslateSettings.getEngineType()
            )
            return
        }

        // When auto is off, only the rotation is stopped here; isAutoTranslate is cleared only by
        // onClick, the no-quota path and onDestroy.
        if (TranslateSettings.isTransAuto()) {
            Logger.info("enter auto mode")
            isAutoTranslate = true
            floatWindow?.setAutoRotating(true)
        } else {
            floatWindow?.setAutoRotating(false)
        }

        // Set before the capture starts; the screenshot and OCR callbacks check it to tell whether
        // the round is still alive.
        isTranslating = true
        Logger.info("startTranslate=" + TranslateSettings.getArea())

        // The mode is compared as the stored enum name string; an unknown value ends the round at
        // once.
        val mode = TranslateSettings.getArea()
        if (mode == CaptureMode.FULLSCREEN.name) {
            captureAndTranslate(null)
        } else if (mode == CaptureMode.SLIDE.name) {
            // The slider selector is built once and reused; its callback either hides it and
            // captures the chosen rect, or cancels the round with a toast.
            if (sliderSelector == null) {
                sliderSelector = SliderSelector(this, object : SliderAreaView.OnRegionSelectListener {
                    override fun onRegionSelected(rect: Rect) {
                        sliderSelector?.hide()
                        captureAndTranslate(rect)
                    }

                    override fun onSelectionCancelled() {
                        sliderSelector?.hide()
                        finishTranslate()
                        ToastUtils.show(R.string.cancel_translate)
                    }
                })
            }
            sliderSelector?.show()
        } else if (mode == CaptureMode.BOX.name) {
            // Box mode uses the saved rect with no user input, which is why the auto loop supports
            // box mode but not slide mode.
            captureAndTranslate(TranslateSettings.getCaptureRect())
        } else {
            finishTranslate()
        }
    }

    /**
     * 捕获截图并启动 OCR 识别和翻译
     *
     * @param captureRect 目标区域（滑块/框选模式）；全屏模式传 null
     */
    private fun captureAndTranslate(captureRect: Rect?) {
        // Passes the current package, languages and engine type to TranslateClient before each
        // capture.
        TranslateClient.getInstance().startTranslationWithEngine(
            TranslateSettings.getPackageName(),
            TranslateSettings.getFromLanguage(),
            TranslateSettings.getToLanguage(),
            TranslateSettings.getEngineType()
        )
        screenshotCapturer.takeScreenshot(object : ScreenshotCapture.ScreenshotCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // The capture is asynchronous, so the round may have been ended meanwhile, by a
                // click that left auto mode or by onDestroy; the bitmap is then dropped.
                if (!isTranslating) {
                    Logger.warn("exit trans")
                    return
                }
                if (bitmap == null) {
                    finishTranslate()
                    return
                }

                // Marks the ball busy; finishTranslate sets the background back with false.
                floatWindow?.setBallBackground(true)
                var processedBitmap: Bitmap = bitmap

                if (captureRect != null) {
                    // 滑块/框选模式——从原图裁切选中区域
                    if (captureRect.width() <= 0 || captureRect.height() <= 0) {
                        ToastUtils.show(R.string.boxing_select_bitmap_area_error)
                        finishTranslate()
                        return
                    }
                    if (captureRect.left + captureRect.width() > bitmap.width) {
                        ToastUtils.show(R.string.boxing_select_bitmap_area_error)
                        finishTranslate()
                        return
                    }
                    if (captureRect.top + captureRect.height() > bitmap.height) {
                        ToastUtils.show(R.string.boxing_select_bitmap_area_error)
                        finishTranslate()
                        return
                    }
                    // isFullImage false after a crop makes showTranslateResult skip padAndClamp,
                    // since crop coordinates are not screen-sized.
                    processedBitmap = Bitmap.createBitmap(
                        bitmap,
                        captureRect.left,
                        captureRect.top,
                        captureRect.width(),
                        captureRect.height()
                    )
                    bitmap.recycle()
                    isFullImage = false
                } else if (TranslateSettings.getOcrEngineName() == OcrManager.googleEngine) {
                    isFullImage = false
                } else {
                    // 全屏模式——图片预处理
                    processedBitmap = ImageProcessor.process(bitmap)
                    bitmap.recycle()
                    isFullImage = true
                }

                // Every round writes the same file name in the screenshot folder of the external
                // cache, replacing the previous image.
                val saveDir = File(application.externalCacheDir, screenshotCacheDirName)
                val imageFile = CacheDirs.saveBitmap(processedBitmap, saveDir, screenshotFileName)
                if (imageFile != null) {
                    // A null file from saveBitmap ends the round without running OCR.
                    recognizeImage(imageFile, processedBitmap, captureRect)
                } else {
                    Logger.info("startTranslate saveImg file")
                    finishTranslate()
                }
            }
        })
    }

    /**
     * 启动 OCR 文本识别任务
     *
     * @param imageFile 截图文件
     * @param bitmap    截图 Bitmap（用于结果图片背景）
     * @param rect      捕获区域
     */
    private fun recognizeImage(imageFile: File, bitmap: Bitmap, rect: Rect?) {
        Logger.info("start recognizeImage")
        // Any earlier task is cancelled before a new one starts, so the field always refers to the
        // latest task that onClick and onDestroy cancel.
        ocrTranslateTask?.cancel()
        val processor = OcrTranslateTask(object : OcrTranslateTask.TranslateCallback {
            override fun onTranslated(resp: OcrResp) {
                Logger.info("onTranslateResult")
                // The free count is consumed on every result, including one that arrives after the
                // round was ended and is then discarded.
                AccountManager.getInstance().consumeFreeNum()
                if (isTranslating) {
                    ocrResponse = resp
                    screenshotBitmap = bitmap
                    // The delay is in milliseconds. When positive, the response and bitmap are
                    // stored and delayedShowResultRunnable shows them and ends the round;
                    // otherwise they are shown at once. Meanwhile isTranslating stays true, so
                    // manual clicks are ignored.
                    val delay = TranslateSettings.getExpireTime()
                    if (delay > 0L) {
                        Logger.info("show result delay $delay")
                        handler.postDelayed(delayedShowResultRunnable, delay)
                    } else {
                        showTranslateResult(resp, bitmap, isFullImage)
                        finishTranslate()
                    }
                } else {
                    finishTranslate()
                }
            }

            // finishTranslate can run more than once in one round; in auto mode each call removes
            // the pending autoHide before posting, so at most one is ever queued.
            override fun onComplete() {
                finishTranslate()
            }
        })
        ocrTranslateTask = processor
        processor.start(imageFile, bitmap, rect)
    }

    /**
     * 按设置的展示方式（浮层或对话框）显示翻译结果
     *
     * @param resp       OCR 翻译响应
     * @param screenshot 原始截图 Bitmap
     * @param fullMode   是否为经过预处理的全屏截图
     */
    private fun showTranslateResult(
        resp: OcrResp,
        screenshot: Bitmap,
        fullMode: Boolean
    ) {
        // A display mode matching neither name shows nothing, but the screenshot is still recycled
        // below.
        val displayMode = TranslateSettings.getResultDisplayMethod()
        if (displayMode == ResultDisplayMethod.OVERLAY.name) {
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            if (fullMode) {
                // 全屏截图时按屏幕尺寸处理文本行
                OcrLineProcessor.padAndClamp(resp.wordsLineBeans, screenWidth, screenHeight)
            }
            // The old overlay is hidden and a new ResultOverlayView is built for every result.
            resultOverlay?.hide()
            resultOverlay = null
            if (resultOverlay == null) {
                resultOverlay = ResultOverlayView(this)
            }
            // locationHelper is set in onCreate and never nulled in this class, so the non-null
            // assertion holds while the service lives.
            resultOverlay?.showOverlay(
                screenshot,
                resp.wordsLineBeans,
                fullMode,
                locationHelper!!.getScreenLocation()
            )
        } else if (displayMode == ResultDisplayMethod.DIALOG.name) {
            val translatedText = OcrLineProcessor.joinTrans(resp.wordsLineBeans)
            // A new dialog is made for each result; the field keeps the latest one so
            // autoHideAndRetranslateRunnable and onDestroy can dismiss it.
            messageDialog = ConfirmDialog(this, true)
            messageDialog!!.showSingleButtonWithGravity(
                getString(R.string.translate_result),
                translatedText,
                getString(R.string.copy),
                Gravity.LEFT,
                View.OnClickListener {
                    // The copy button copies the joined translation captured when the dialog was
                    // built.
                    AppUtils.copyToClipboard(translatedText)
                    messageDialog!!.dismiss()
                }
            )
        }
        // The screenshot is recycled after being passed to the chosen display, and the isRecycled
        // check skips a second recycle.
        if (!screenshot.isRecycled) {
            screenshot.recycle()
        }
    }

    /**
     * 结束翻译
     *
     * - 重置翻译状态标志
     * - 恢复悬浮球背景
     * - 自动翻译模式下，延迟后隐藏结果并再次触发翻译
     */
    private fun finishTranslate() {
        Logger.info("finishTranslate")
        // Removing both pending runnables first means each finish restarts the auto timers rather
        // than stacking new posts on top of old ones.
        isTranslating = false
        floatWindow?.setBallBackground(false)
        handler.removeCallbacks(delayedTriggerTranslateRunnable)
        handler.removeCallbacks(autoHideAndRetranslateRunnable)
        if (isAutoTranslate) {
            Logger.info("isAutoTranslate start hide result")
            // TranslateSettings.getDisplayDuration() is read here as seconds before the result is hidden; for
            // example 2 gives a 2000 ms delay. The full auto loop is: finish, wait displayDuration s,
            // hide, wait interval s, start again.
            handler.postDelayed(
                autoHideAndRetranslateRunnable,
                (TranslateSettings.getDisplayDuration() * 1000).toLong()
            )
        }
    }
}
