/*
 * Hosts a bottom navigation bar that swaps one fragment container between pages, and carries out
 * the flows those pages start: screen-capture and overlay permissions for the float or subtitle
 * service, picking or shooting a photo for the crop screen, and in-app updates. mCurType is shared
 * state: the request methods set it before launching a system screen, and onActivityResult reads
 * it when the result returns to choose which service to start. For updates, checkAppUpdate shows
 * an UpgradeDialog whose button binds DownloadService. Once connected, the download reports
 * progress back into that dialog. Intent extras are handled both on first creation and when a new
 * intent reaches the running instance.
 */
package com.jalretec.translate.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.IBinder
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.app.AppFragment
import com.jalretec.translate.floatservice.FloatService
import com.jalretec.translate.http.api.CheckUpdateApi
import com.jalretec.translate.http.download.DownloadService
import com.jalretec.translate.http.model.UpgradeBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.subtitle.SubtitleService
import com.jalretec.translate.ui.fragment.HomeFragment
import com.jalretec.translate.ui.fragment.MineFragment
import com.jalretec.translate.ui.fragment.SubtitleFragment

import java.io.File

import unnamed.ActivityTracker
import unnamed.AppUtils
import unnamed.ClientUrlHandler
import unnamed.ConfirmDialog
import unnamed.DoubleClickHelper
import unnamed.DownloadListener
import unnamed.FileUtils
import unnamed.Logger
import unnamed.NavigationAdapter
import unnamed.OverlayUtils
import unnamed.PathUtils
import unnamed.PhotoUtils
import unnamed.PreferenceUtils
import unnamed.RomUtils
import unnamed.SelectPhotoDialog
import unnamed.ToastUtils
import unnamed.UpgradeDialog

/**
 * Implements the navigation listener so the adapter built in initData reports tab taps to
 * onNavigationItemSelected.
 */
class HomeActivity : AppActivity(), NavigationAdapter.NavigationListener {

    private var navigationAdapter: NavigationAdapter? = null
    private var mMediaProjectionManager: MediaProjectionManager? = null
    /**
     * 0 means FloatService is started after capture permission is granted, and any other value
     * means SubtitleService; it is set by requestCapturePermission and requestFloatPermission.
     */
    private var mCurType = 0
    /**
     * Replaced each time checkAppUpdate finds an upgrade; download callbacks update whichever
     * dialog is current at that moment.
     */
    private var mUpgradeDialog: UpgradeDialog? = null
    /**
     * Read only when the download starts, so it holds the URL from the most recent update
     * response; it is empty when the response has no file URL.
     */
    private var mDownloadUrl: String = ""
    /**
     * Non-null only while bound and connected; bindUpgradeService uses it to skip rebinding, and
     * onDestroy uses it to decide whether to unbind.
     */
    private var downloadBinder: DownloadService.DownloadBinder? = null
    private val upgradeServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast relies on DownloadService returning its DownloadBinder from onBind.
            downloadBinder = service as DownloadService.DownloadBinder
            onUpgradeServiceConnected()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Cleared so the next bindUpgradeService call binds again instead of using a dead
            // binder.
            downloadBinder = null
        }
    }

    /**
     * Requires downloadBinder to be set; it runs after the first connection or directly on later
     * taps, and each call starts a download of the current mDownloadUrl.
     */
    private fun onUpgradeServiceConnected() {
        val service = downloadBinder!!.getService()
        service.setUrl(mDownloadUrl)
        service.startDownload(object : DownloadListener {

            override fun onStart() {
                // Each callback goes through runOnUiThread, so dialog changes run on the main
                // thread whatever thread the service reports from.
                runOnUiThread {
                    // The button stays disabled while downloading, so a second tap cannot start
                    // another download.
                    mUpgradeDialog?.setUpdateEnabled(false)
                    mUpgradeDialog?.setUpdateText(getString(R.string.dialog_upgrade_btn_text_for_checking))
                }
            }

            override fun onProgress(progress: Int) {
                runOnUiThread {
                    mUpgradeDialog?.setUpdateEnabled(false)
                    // The progress value is passed as the format argument of the string resource.
                    mUpgradeDialog?.setUpdateText(getString(R.string.dialog_upgrade_btn_text_for_downloading, progress))
                }
            }

            override fun onSuccess(file: File?) {
                runOnUiThread {
                    AppUtils.installApk(this@HomeActivity, file)
                    mUpgradeDialog?.setUpdateText(getString(R.string.dialog_upgrade_btn_text_for_starting))
                    // Re-enabled after installing starts, so a later tap runs the
                    // bind-and-download path again.
                    mUpgradeDialog?.setUpdateEnabled(true)
                }
            }

            // The failure message is not shown; the toast always uses the same text.
            override fun onFail(msg: String?) {
                runOnUiThread {
                    ToastUtils.show("更新失败，请稍后重试")
                    mUpgradeDialog?.setUpdateText(getString(R.string.dialog_upgrade_btn_text_for_failed))
                    mUpgradeDialog?.setUpdateEnabled(true)
                }
            }
        })
    }

    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"

        /** 打开首页 */
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<out AppFragment<*>>? = HomeFragment::class.java) {
            val intent = Intent(context, HomeActivity::class.java)
            // A Class object is Serializable, so it travels as an extra; initData reads it back to
            // pick the page and the highlighted tab.
            intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Exposes the private request codes, so callers outside this class can start requests
         * whose results still match the branches in onActivityResult.
         */
        val codeFloatPermission: Int
            get() = CODE_FLOAT_PERMISSION

        val codeMediaManager: Int
            get() = CODE_MEDIA_MANAGER

        /**
         * These three codes are the only request codes that onActivityResult handles.
         */
        private val CODE_FLOAT_PERMISSION = 100001
        private val CODE_MEDIA_MANAGER = 100002
        private val PICK_IMAGE_REQ = 100003

        /**
         * Within this class, the "tab" extra read by checkIntentParams is only logged, not
         * compared with these names.
         */
        private val TAB_HOME = "home"
        private val TAB_PERSONAL = "personal"

        fun getTabHome(): String {
            return TAB_HOME
        }

        fun getTabPersonal(): String {
            return TAB_PERSONAL
        }

        fun getPickImageReq(): Int {
            return PICK_IMAGE_REQ
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            // 导航栏颜色
            .navigationBarColor(R.color.transparent)
    }

    /**
     * Left empty because all setup happens in initData.
     */
    override fun initView() {}

    /**
     * The order of addItem calls fixes the positions 0 to 3 that onNavigationItemSelected and the
     * selectedPosition mapping rely on.
     */
    override fun initData() {
        // 初始化导航条
        navigationAdapter = NavigationAdapter(this).apply {
            addItem(
                NavigationAdapter.NavigationItem(
                    getString(R.string.home_nav_index),
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.home_home_selector)
                )
            )
            addItem(
                NavigationAdapter.NavigationItem(
                    getString(R.string.home_nav_subtitle),
                    ContextCompat.getDrawable(
                        this@HomeActivity, R.drawable.home_subtitle_selector
                    )
                )
            )
            addItem(
                NavigationAdapter.NavigationItem(
                    getString(R.string.home_nav_photo),
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.home_photo_selector)
                )
            )
            addItem(
                NavigationAdapter.NavigationItem(
                    getString(R.string.home_nav_me),
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.home_me_selector)
                )
            )
            listener = this@HomeActivity
        }
        findViewById<RecyclerView>(R.id.rv_home_navigation).setAdapter(navigationAdapter)
        // The page that start() asked for, with its navigation item selected
        val fragmentClass = intent.getSerializableExtra(INTENT_KEY_IN_FRAGMENT_CLASS) as? Class<*>
        // Example: start(ctx, MineFragment::class.java) gives position 3. HomeFragment, a null
        // class or any unlisted class gives 0.
        navigationAdapter?.selectedPosition = when (fragmentClass) {
            SubtitleFragment::class.java -> 1
            MineFragment::class.java -> 3
            else -> 0
        }
        // A non-null class must have a no-argument constructor and be an AppFragment, or
        // newInstance or the cast throws.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ll_container, if (fragmentClass == null) HomeFragment() else fragmentClass.newInstance() as AppFragment<*>)
            .commit()

        // The VIP check runs only when showLoginTipIfNeeded returns true.
        AccountManager.instance.let {
            if (it.showLoginTipIfNeeded(this)){
                it.checkVipAccess(this)
            }
        }
        // Passing true keeps a startup check silent when the app is up to date or the request
        // fails.
        checkAppUpdate(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用父类方法，不保存界面状态
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // 不调用父类方法，不恢复界面状态
    }

    /**
     * Extras from the launching intent are handled here; intents delivered later to this instance
     * go through onNewIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkIntentParams(intent)
    }

    override fun onDestroy() {
        // Unbinds only when connected, since downloadBinder is null if the service was never bound
        // or has disconnected.
        if (downloadBinder != null) unbindService(upgradeServiceConnection)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkIntentParams(intent)
    }

    /**
     * A true "loginout" extra takes priority, and clientUrl is then ignored. A missing or empty
     * clientUrl does nothing.
     */
    private fun checkIntentParams(intent: Intent?) {
        val clientUrl = intent?.getStringExtra("clientUrl")
        val tab = intent?.getStringExtra("tab")
        Logger.info("onNewIntent URI=" + intent?.getData() + "," + tab)
        if (intent?.getBooleanExtra("loginout", false) == true) {
            AppUtils.startLoginActivity(this)
        } else {
            if (!TextUtils.isEmpty(clientUrl)) {
                ClientUrlHandler.getInstance().handleUrl(this, clientUrl)
            }
        }
    }

    /**
     * The return value tells the adapter whether to select the tapped item. Every page tap
     * replaces the container with a new fragment instance.
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        var selectItem = true
        when (position) {
            0 -> supportFragmentManager.beginTransaction().replace(R.id.ll_container, HomeFragment())
                .commit()

            1 -> supportFragmentManager
                .beginTransaction()
                .replace(R.id.ll_container, SubtitleFragment())
                .commit()

            2 -> {
                // The photo entry opens a dialog rather than a page, so it reports false.
                selectItem = false
                SelectPhotoDialog(this).show()
            }

            3 -> supportFragmentManager
                .beginTransaction()
                .replace(R.id.ll_container, MineFragment())
                .commit()

            else -> supportFragmentManager
                .beginTransaction()
                .replace(R.id.ll_container, MineFragment())
                .commit()
        }
        return selectItem
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info("onActivityResult requestCode=$requestCode")
        if (requestCode == CODE_MEDIA_MANAGER) {
            // The granted result intent is stored on the application object, where the services
            // started next can use it for screen capture.
            if (resultCode == Activity.RESULT_OK && data != null) {//同意授权
                Logger.info("requestCapturePermission success")
                AppApplication.mediaProjectionIntent = data
                if (RomUtils.isVivo() && PreferenceUtils.getBoolean(this, "bool_show_vivo_tips", true)) {
                    // The flag is cleared before the dialog appears, so the tip shows at most once
                    // even if it is never confirmed; the service starts only after its button is
                    // tapped.
                    PreferenceUtils.putBoolean(this, "bool_show_vivo_tips", false)
                    val dialog = ConfirmDialog(this)
                    dialog.showCenteredSingleButton(
                        getString(R.string.vivo_tip_tille),
                        getString(R.string.vivo_tip_content),
                        getString(R.string.iknow)
                    ) {
                        dialog.dismiss()
                        if (mCurType == 0) {
                            FloatService.start()
                        } else {
                            SubtitleService.start()
                        }
                    }
                } else {
                    if (mCurType == 0) {
                        FloatService.start()
                    } else {
                        SubtitleService.start()
                    }
                }
            } else {//用户拒绝授权
                ToastUtils.show("授权失败")
                Logger.warn("requestCapturePermission failed")
            }
        } else if (requestCode == CODE_FLOAT_PERMISSION) {
            // resultCode is ignored; overlay permission is checked again. If granted, the flow
            // goes on to capture permission with the same mCurType, so the chain is overlay, then
            // capture, then service.
            if (OverlayUtils.canDrawOverlays(this)) {
                requestCapturePermission(mCurType)
            } else {
                Logger.warn("open float permission failed")
            }
        } else if (requestCode == PICK_IMAGE_REQ) {
            if (resultCode == RESULT_OK) {
                data?.let {
                    // The picked image is copied into one fixed file, replacing any earlier copy,
                    // and its path is passed to the crop screen; data.data must be non-null here.
                    val fileRot = File(PathUtils.getPhotoDir(), "photorot.jpg")
                    if (fileRot.exists()) {
                        fileRot.delete()
                    }
                    fileRot.createNewFile()
                    FileUtils.copyStream(fileRot, contentResolver.openInputStream(data.data!!))
                    val cutPhotoIntent = Intent(this, PhotoCropActivity::class.java)
                    cutPhotoIntent.putExtra("path", fileRot.path)
                    startActivity(cutPhotoIntent)
                }
            }
        }
    }

    /**
     * mCurType is set before launching, so the result handler starts the service the caller asked
     * for. Any exception while getting the service or launching shows a toast instead.
     */
    fun requestCapturePermission(type: Int) {
        try {
            mCurType = type
            Logger.info("start requestCapturePermission")
            if (mMediaProjectionManager == null) {
                mMediaProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            }
            startActivityForResult(mMediaProjectionManager!!.createScreenCaptureIntent(), CODE_MEDIA_MANAGER)
        } catch (e: Exception) {
            ToastUtils.show("截图权限打开失败！请稍后重试")
        }
    }

    fun requestFloatPermission(type: Int) {
        mCurType = type
        // Opens the overlay permission screen, whose result returns under CODE_FLOAT_PERMISSION.
        OverlayUtils.requestPermission(this, CODE_FLOAT_PERMISSION)
        // The preference defaults to true, and nothing in this class sets it false, so here the
        // guide page opens 400 ms later on top of the settings screen.
        if (PreferenceUtils.getBoolean(this, "bool_show_float_permission", true)) {
            // 延迟打开悬浮窗权限引导页
            window.decorView.postDelayed({
                val intent = Intent(this, FloatPermissionActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }, 400)
        }
    }

    private val photoSelectIntent: Intent
        get() {
            // The chooser wraps an image pick from external media, and the result is handled under
            // PICK_IMAGE_REQ.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            return Intent.createChooser(intent, "选择图片")
        }

    fun pickImage() {
        startActivityForResult(photoSelectIntent, PICK_IMAGE_REQ)
    }

    /**
     * The explanation dialog appears only when camera permission is missing and the market-channel
     * check passes. Cancel shows a toast and stops; the confirm button, like every other case,
     * goes straight to the camera screen.
     */
    fun takePhoto() {
        val isGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (!isGranted) {
            if (AppUtils.isMarketChannel()) {
                val alert = ConfirmDialog(this)
                alert.showTwoButtonsWithListeners("相机权限使用说明",
                    "为了正常使用图片拍摄等功能，请开启相机权限",
                    "取消", "去开启", {
                        ToastUtils.show("请开启后使用")
                        alert.dismiss()
                    }) {
                    goTakePhoto()
                    alert.dismiss()
                }
            } else {
                goTakePhoto()
            }
        } else {
            goTakePhoto()
        }
    }

    private fun goTakePhoto() {
        // A captured file is passed to PhotoUtils.handleCapturedPhoto and then to the crop screen
        // by path; errors are shown as a toast.
        Camera2Activity.start(this, object : Camera2Activity.OnCameraListener {

            override fun onSelected(file: File) {
                PhotoUtils.handleCapturedPhoto(file)
                val cutPhotoIntent = Intent(this@HomeActivity, PhotoCropActivity::class.java)
                cutPhotoIntent.putExtra("path", file.path)
                startActivity(cutPhotoIntent)
            }

            override fun onError(msg: String) {
                toast(msg)
            }

        })
    }

    override fun onBackPressed() {
        // The first press only shows the exit hint. A second press that DoubleClickHelper counts
        // as a double click moves the task to the background and, 300 ms later, finishes every
        // tracked activity.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint)
            return
        }
        moveTaskToBack(false)
        postDelayed({ ActivityTracker.getInstance().finishAllActivities() }, 300)
    }

    /**
     * When called with false, for a manual check, it shows toasts for "already latest" and for
     * request failures.
     */
    fun checkAppUpdate(autoCheckApp: Boolean = false) {
        // 查询升级地址
        EasyHttp.get(this).api(CheckUpdateApi())
            .request(object : OnHttpListener<UpgradeBean> {
                override fun onHttpSuccess(bean: UpgradeBean) {
                    if (AppUtils.isUpgradeRequired(bean)) {
                        // Stored for onUpgradeServiceConnected, and falls back to an empty string
                        // when the response has no URL.
                        mDownloadUrl = bean.getFileUrl() ?: ""
                        mUpgradeDialog = UpgradeDialog(
                            this@HomeActivity, bean.getVersionName(), bean.getFeature(),
                            bean.getForceUpdate() == 1
                        ) {
                            // The dialog's update button leads into the bind-then-download path.
                            bindUpgradeService()
                        }
                        mUpgradeDialog?.show()
                    } else {
                        if (!autoCheckApp)
                            ToastUtils.show(getString(R.string.app_latest))
                    }
                }

                override fun onHttpFail(throwable: Throwable?) {
                    if (!autoCheckApp) {
                        toast(throwable?.message)
                    }
                }
            })
    }

    /**
     * 绑定升级服务
     */
    fun bindUpgradeService() {
        // 如果之前没有绑定过就绑定，绑定过就不再绑定了
        if (downloadBinder == null) {
            // BIND_AUTO_CREATE creates the service if needed. The download itself starts in
            // onServiceConnected, and the binding is released in onDestroy.
            bindService(
                Intent(getApplicationContext(), DownloadService::class.java),
                upgradeServiceConnection,
                BIND_AUTO_CREATE
            )
        } else {
            // Already connected, so the download starts again at once without rebinding.
            onUpgradeServiceConnected()
        }
    }
}
