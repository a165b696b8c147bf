/*
 * Drives the home screen of the translation app. initView binds the switches and click targets
 * from stored preferences and fills the engine, play and membership indicators, then initData
 * fetches home configuration over HTTP to fill the banner and cache server settings. Taps go
 * through onClick. The subtitle button calls startTranslate, which checks login, stops a float
 * service that is already shown, or requests a translation config and then hands off to
 * HomeActivity for overlay or capture permission. The fragment is registered with EventBus between
 * onCreate and onDestroy, so float service and user info events refresh the play and VIP buttons.
 */
package com.jalretec.translate.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.shape.layout.ShapeLinearLayout
import com.youth.banner.Banner
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.app.AppFragment
import com.jalretec.translate.busevent.FloatServiceEvent
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.floatservice.FloatService
import com.jalretec.translate.http.api.HomeConfigApi
import com.jalretec.translate.http.api.TransConfigApi
import com.jalretec.translate.http.model.BannerItem
import com.jalretec.translate.http.model.HomeDataBean
import com.jalretec.translate.http.model.TransConfigVoBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.subtitle.SubtitleService
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.TranslateSettingsActivity
import com.jalretec.translate.widget.BoldTextView
import com.jalretec.translate.widget.ItemParamSettingsView
import com.jalretec.translate.widget.SquareRelativeLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsEvents
import unnamed.AppConfigManager
import unnamed.Analytics
import unnamed.BannerBridge
import unnamed.CommentDialog
import unnamed.FloatPermissionDialog
import unnamed.FloatWindow
import unnamed.ClickAction
import unnamed.LangCodeConverter
import unnamed.LanguagePicker
import unnamed.NotificationHelper
import unnamed.OverlayUtils
import unnamed.PreferenceUtils
import unnamed.RomUtils
import unnamed.SettingsDialog
import unnamed.SubtitleSettings
import unnamed.ToastUtils
import unnamed.TransEngine
import unnamed.TransEngineDialog
import unnamed.TranslateSettings

/**
 * Implements ClickAction so that setOnClickListener can route the listed views into onClick.
 */
class HomeFragment : AppFragment<HomeActivity>(), ClickAction {

    /**
     * Assigned in initView and read in both initData callbacks, so initView must run before any
     * home config response arrives.
     */
    private lateinit var mBannerBridge: BannerBridge
    /**
     * Kept as a field so the dialog's own click listener can dismiss it. Each startTranslate pass
     * without overlay permission replaces it with a new dialog.
     */
    private var mFloatPermissionDialog: FloatPermissionDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.home_fragment
    }

    override fun initView() {
        // Pushes the scroll container down by the status bar height so content starts below it.
        // The layout params must be FrameLayout.LayoutParams or the cast throws, and the !! throws
        // if the view or id is missing.
        val params = view?.findViewById<NestedScrollView>(R.id.nsv_container)!!.layoutParams as FrameLayout.LayoutParams
        params.topMargin = FloatWindow.getStatusBarHeight()
        view?.findViewById<NestedScrollView>(R.id.nsv_container)!!.layoutParams = params
        view?.findViewById<SquareRelativeLayout>(R.id.rl_banner)!!.setRatio(0.27f)
        LanguagePicker(getAttachActivity()!!, view?.findViewById(R.id.ll_languages)!!, 0)
        val banner = view?.findViewById<Banner<*, *>>(R.id.banner)
        mBannerBridge = BannerBridge(banner)
        // The switch starts from the stored "bool_open_notifation_close" value, false when unset.
        // The listener on the next line writes every toggle straight back, so the preference is
        // the only state.
        view?.findViewById<ItemParamSettingsView>(R.id.stop_notification)!!.setSwitchChecked(PreferenceUtils.getBoolean(requireActivity(), "bool_open_notifation_close", false))
        view?.findViewById<ItemParamSettingsView>(R.id.stop_notification)!!.setSwitchListener { buttonView, isChecked -> PreferenceUtils.putBoolean(requireActivity(), "bool_open_notifation_close", isChecked) }

        // Same stored-preference pattern as above, for the "bool_mix_engine" key.
        view?.findViewById<ItemParamSettingsView>(R.id.ll_mix_engine)!!.setSwitchChecked(PreferenceUtils.getBoolean(requireActivity(), "bool_mix_engine", false))
        view?.findViewById<ItemParamSettingsView>(R.id.ll_mix_engine)!!.setSwitchListener { buttonView, isChecked -> PreferenceUtils.putBoolean(requireActivity(), "bool_mix_engine", isChecked) }

        // Each of these views sends its taps to onClick. The battery optimization row is
        // registered separately below, and only when it stays visible.
        setOnClickListener(
            view?.findViewById(R.id.trans_settings),
            view?.findViewById(R.id.settings_ball),
            view?.findViewById(R.id.background_project),
            view?.findViewById(R.id.app_permission),
            view?.findViewById(R.id.ll_engine),
            view?.findViewById(R.id.btn_vip),
            view?.findViewById(R.id.btn_course),
            view?.findViewById(R.id.launch_subtitle),
            view?.findViewById(R.id.ll_mix_engine)
        )
        // On restricted ROMs running API 30 or later, the battery optimization row and its divider
        // line are hidden and never get a click listener.
        if (RomUtils.isRestricted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view?.findViewById<ItemParamSettingsView>(R.id.battry_optmization)!!.setVisibility(View.GONE)
            view?.findViewById<View>(R.id.battry_optmization_line)!!.setVisibility(View.GONE)
        } else {
            setOnClickListener(view?.findViewById(R.id.battry_optmization))
        }

        // A negative translation of dp_6 pulls the games card up so it overlaps the element above
        // by that many pixels.
        view?.findViewById<ShapeLinearLayout>(R.id.ll_games)!!.setTranslationY(-resources.getDimensionPixelSize(R.dimen.dp_6).toFloat())
        // Fills the indicators once from stored state. Later changes come from showEngine and the
        // EventBus handlers.
        updateEngine()
        updateLanguageInfo()
        updatePlayStatus()
        updateVipStatus()
    }

    override fun initData() {
        // The request is tied to viewLifecycleOwner rather than to the fragment, so its callbacks
        // follow the view's lifecycle.
        EasyHttp.get(viewLifecycleOwner).api(HomeConfigApi()).request(object : OnHttpListener<HomeDataBean> {
            override fun onHttpSuccess(result: HomeDataBean) {
                // The OCR config is replaced only when settings are present. The home data itself
                // is stored on every success.
                if (result.getSettings() != null) {
                    AppConfigManager.getInstance().setOcrConfig(result.getSettings()!!)
                }
                AppConfigManager.getInstance().setHomeData(result)
                // Stores true only when the engine-disable value equals 1. Any other value,
                // including 0, stores false.
                PreferenceUtils.putBoolean(requireActivity(), "bool_add_trans_check_vip", result.getEnginDisable() == 1)
                // Saved only when non-empty, so an empty value in a response leaves the previously
                // stored string in place.
                if (!TextUtils.isEmpty(result.getQqKefu())) {
                    PreferenceUtils.putString(AppApplication.context, "str_qq_kefu", result.getQqKefu())
                }
                val topBannerList = mutableListOf<BannerItem>()
                val bottomBannerList = mutableListOf<BannerItem>()
                // Type 2 items go to the top list and all other types to the bottom list. For
                // example, types [2, 1, 3] give one top item and two bottom items. Only the bottom
                // list reaches the banner. A null banner list leaves both lists empty, so the
                // banner gets an empty list.
                result.getBanners()?.let { for (bannerItem in it) { if (bannerItem.getType() == 2) topBannerList.add(bannerItem) else bottomBannerList.add(bannerItem) } }
                mBannerBridge.setData(bottomBannerList)
                // The comment dialog opens only when the status equals 1.
                if (result.getCommentStatus() == 1) {
                    CommentDialog(requireActivity()).show()
                }
            }

            override fun onHttpFail(throwable: Throwable?) {
                // On failure the banner receives null rather than an empty list.
                mBannerBridge.setData(null)
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_vip -> {
                // The purchase screen opens only when startLogin returns true. If getContext()
                // returns null or a non-Activity, the cast throws.
                if (AccountManager.getInstance().startLogin(getContext() as Activity)) {
                    startActivity(Intent(getContext(), BuyVipActivity::class.java))
                }
            }
            R.id.background_project -> {
                NotificationHelper.openBackgroundSettings(requireActivity())
            }
            R.id.app_permission -> {
                NotificationHelper.openPermissionSettings(requireActivity())
            }
            R.id.battry_optmization -> {
                // An app already exempt from battery optimizations is sent to background settings.
                // Otherwise only a toast appears and no settings screen opens.
                val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager
                if (pm.isIgnoringBatteryOptimizations(requireActivity().packageName)) {
                    NotificationHelper.openBackgroundSettings(requireActivity())
                } else {
                    ToastUtils.show("请先开启后台运行保护")
                }
            }
            R.id.btn_course -> {
                // Opens the guide address held by AppConfigManager.
                BrowserActivity.start(requireActivity(), AppConfigManager.getInstance().guide)
            }
            R.id.trans_settings -> {
                startActivity(Intent(requireContext(), TranslateSettingsActivity::class.java))
            }
            R.id.launch_subtitle -> {
                startTranslate()
            }
            R.id.settings_ball -> {
                SettingsDialog(requireActivity()).show()
            }
            R.id.ll_engine -> {
                showEngine()
            }
        }
    }

    /**
     * 检查悬浮权限并启动服务
     */
    private fun startTranslate() {
        // Login is the first gate: when startLogin returns false, nothing else runs.
        if (!AccountManager.getInstance().startLogin(requireActivity())) return
        // When the float service is already shown, the tap stops it; the config request and
        // permission prompts are skipped.
        if (TranslateSettings.isFloatServiceShown()) {
            FloatService.stopFloatService()
            return
        }
        // When the subtitle float service is enabled, it is started before the config request,
        // whatever that request later returns.
        if (SubtitleSettings.isFloatServiceEnabled()) {
            SubtitleService.start()
        }
        // Every parameter comes from the store. The from and to language codes pass through
        // LangCodeConverter, and the engine name is sent as the OCR channel.
        EasyHttp.post(this)
            .api(TransConfigApi().apply {
                setPackageName(AppConfigManager.getInstance().store.packageName)
                setFrom(LangCodeConverter.convertLangCodeByYouDao(AppConfigManager.getInstance().store.from))
                setTo(LangCodeConverter.convertLangCodeByYouDao(AppConfigManager.getInstance().store.to))
                setOcrChannel(AppConfigManager.getInstance().store.engine)
            })
            .request(object : OnHttpListener<TransConfigVoBean> {
                override fun onHttpFail(throwable: Throwable?) {
                    // The failure is logged with the throwable's message, or an empty string when
                    // there is none. The stored config bean is left unchanged.
                    Analytics.logEvent(AnalyticsEvents.UMENG_EVENT_GETTRANSCONFIG_FAIL, throwable?.message ?: "")
                    ToastUtils.show("启动异常，请联系客服。")
                }
                override fun onHttpSuccess(result: TransConfigVoBean) {
                    // The config bean is stored before the permission step, so the HomeActivity
                    // flow that follows can use it.
                    TranslateSettings.setConfigBean(result.getConfigBean())
                    // Without overlay permission the user sees the dialog first, and the float
                    // permission request (type 0, FloatService) happens only from its click; with permission,
                    // screen capture is requested directly. Both paths assume the host is
                    // HomeActivity, or the cast throws.
                    if (!OverlayUtils.canDrawOverlays(requireContext())) {
                        mFloatPermissionDialog = FloatPermissionDialog(requireActivity(), View.OnClickListener {
                            mFloatPermissionDialog?.dismiss()
                            (requireActivity() as HomeActivity).requestFloatPermission(0)
                        })
                        mFloatPermissionDialog?.show()
                    } else {
                        (requireActivity() as HomeActivity).requestCapturePermission(0)
                    }
                }
            })
    }

    /**
     * Maps the stored engine name to an icon, a name and a description. A value matching none of
     * the four TransEngine names leaves the views as they were.
     */
    private fun updateEngine() {
        val engine = AppConfigManager.getInstance().store.engine
        if (engine == TransEngine.GAME.name) {
            getView()?.findViewById<ImageView>(R.id.engine_icon)!!.setImageResource(R.drawable.icon_home_engine_game)
            getView()?.findViewById<TextView>(R.id.engine_name)!!.text = getString(R.string.engine_game)
            getView()?.findViewById<TextView>(R.id.engine_desc)!!.text = getString(R.string.engine_game_desc)
        } else if (engine == TransEngine.READ.name) {
            getView()?.findViewById<ImageView>(R.id.engine_icon)!!.setImageResource(R.drawable.icon_home_engine_read)
            getView()?.findViewById<TextView>(R.id.engine_name)!!.text = getString(R.string.engine_read)
            getView()?.findViewById<TextView>(R.id.engine_desc)!!.text = getString(R.string.engine_read_desc)
        } else if (engine == TransEngine.COMMON.name) {
            getView()?.findViewById<ImageView>(R.id.engine_icon)!!.setImageResource(R.drawable.icon_home_engine_normal)
            getView()?.findViewById<TextView>(R.id.engine_name)!!.text = getString(R.string.engine_common)
            getView()?.findViewById<TextView>(R.id.engine_desc)!!.text = getString(R.string.engine_common_desc)
        } else if (engine == TransEngine.FAST.name) {
            getView()?.findViewById<ImageView>(R.id.engine_icon)!!.setImageResource(R.drawable.icon_home_engine_fast)
            getView()?.findViewById<TextView>(R.id.engine_name)!!.text = getString(R.string.engine_fast)
            getView()?.findViewById<TextView>(R.id.engine_desc)!!.text = getString(R.string.engine_fast_desc)
        }
    }

    /**
     * The dialog opens on the current engine. Picking the same engine again does nothing; a
     * different engine is written to the store and then redrawn.
     */
    private fun showEngine() {
        val engine = AppConfigManager.getInstance().store.engine
        TransEngineDialog(requireContext(), engine, object : TransEngineDialog.OnEngineSelectedListener {
            override fun onEngineSelected(engine: String) {
                if (!TextUtils.equals(engine, AppConfigManager.getInstance().store.engine)) {
                    AppConfigManager.getInstance().store.engine = engine
                    updateEngine()
                }
            }
        }).show()
    }

    /**
     * 语言设置信息
     */
    private fun updateLanguageInfo() {}

    /**
     * 更新字幕服务按钮状态
     */
    private fun updatePlayStatus() {
        // Uses safe calls, so a missing view is skipped rather than throwing. The button shows the
        // stop image while the float service is shown and the start image otherwise.
        view?.findViewById<ImageView>(R.id.launch_subtitle)?.setImageResource(  if (TranslateSettings.isFloatServiceShown()) R.drawable.btn_stop_trans else R.drawable.btn_start_trans)
    }

    /**
     * 更新会员按钮状态
     */
    private fun updateVipStatus() {
        val am = AccountManager.getInstance()
        // Premium is checked first, so a premium user never sees the button. For everyone else,
        // the button text depends on isMember.
        if (am.isPremium()) {
            view?.findViewById<BoldTextView>(R.id.btn_vip)?.visibility = View.GONE
        } else {
            view?.findViewById<BoldTextView>(R.id.btn_vip)?.visibility = View.VISIBLE
            view?.findViewById<BoldTextView>(R.id.btn_vip)?.text = if (am.isMember()) "升级会员" else "开通会员"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans the fragment's lifetime, not its view's. Events can therefore arrive
        // without a view, which is why both handlers reach views only through view?.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handlers change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFloatServiceEvent(event: FloatServiceEvent) {
        updatePlayStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        updateVipStatus()
    }

}
