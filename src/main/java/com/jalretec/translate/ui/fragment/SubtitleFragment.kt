/*
 * Runs the home screen's subtitle-translation page: one button starts or stops the subtitle
 * service, another opens the membership purchase screen, and a third edits the subtitle text
 * style. Starting goes through startTranslate in a fixed order: login, start the translate client,
 * membership check, stop if already running, optional FloatService, overlay permission, then a
 * capture-permission request handed to HomeActivity. The fragment stays registered on EventBus
 * from onCreate to onDestroy. Service and user-info events then redraw the play icon and the VIP
 * button. Both redraws go through view?, so they do nothing while no view exists.
 */
package com.jalretec.translate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.jalretec.translate.R
import com.jalretec.translate.app.AppFragment
import com.jalretec.translate.busevent.SubtitleFloatServiceEvent
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.floatservice.FloatService
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.subtitle.SubtitleService
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.TranslateSettingsActivity
import com.jalretec.translate.widget.BoldTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.FloatPermissionDialog
import unnamed.FloatWindow
import unnamed.ClickAction
import unnamed.LanguageBarController
import unnamed.LanguageManager
import unnamed.OverlayUtils
import unnamed.SubtitleSettings
import unnamed.ToastUtils
import unnamed.TranslateClient
import unnamed.TranslateSettings
import unnamed.TransResultColorDialog

class SubtitleFragment : AppFragment<HomeActivity>(),
    ClickAction {


    /**
     * Kept in a field so the dialog's own action lambda can dismiss it. A new dialog replaces it
     * on each click that finds overlays denied.
     */
    private var mFloatPermissionDialog: FloatPermissionDialog? = null
    /**
     * Created in initView and bound to the ll_languages bar with the subtitle language type.
     */
    private var mLanguageHelper: LanguageBarController? = null

    override fun getLayoutId(): Int {
        return R.layout.subtitle_fragment

    }

    /**
     * A nested class, not inner, so it holds no reference to the fragment. The four chosen values
     * go straight into SubtitleSettings, and the next dialog reads them back from there.
     */
    class SettingsListener : TransResultColorDialog.ColorSelectListener {
        override fun onSelected(
            fontColor: String?,
            background: String?,
            transparent: Int,
            fontSize: Int
        ) {
            SubtitleSettings.setResultStyle(
                fontColor,
                background,
                transparent,
                fontSize
            )
        }

    }

    /**
     * The icon mirrors SubtitleSettings.isFloatServiceEnabled(): a stop icon while running, a start
     * icon otherwise. Does nothing once the view is gone.
     */
    private fun updatePlayStatus() {
        val imageView: ImageView? = view?.findViewById(R.id.launch_subtitle)
        imageView?.setImageResource(
            if (SubtitleSettings.isFloatServiceEnabled()) R.drawable.btn_stop_trans
            else R.drawable.btn_start_subtitle_trans
        )
    }

    private fun startTranslate() {
        // When startLogin returns false, the click ends here and nothing else starts; a later
        // click tries again.
        if (!AccountManager.getInstance().startLogin(requireActivity()))
            return

        // start translate client
        if (!SubtitleSettings.isFloatServiceEnabled())
            // Runs only when the service is not yet running, so only on a start click, and it
            // comes before the membership check.
            TranslateClient.getInstance().startTranslation(SubtitleSettings.getFromLang(),SubtitleSettings.getToLang())

        // check is vip
        if (!AccountManager.getInstance().isMember()){
            ToastUtils.show("VIP专属翻译，请购买会员后使用")
            startActivity(Intent(requireContext(), BuyVipActivity::class.java))
            return
        }

        // check is already running
        if (SubtitleSettings.isFloatServiceEnabled()) {
            SubtitleService.stopService()
            return
        }

        // FloatService is started only on Android 10+ while the float ball is already shown, and
        // before the overlay check, so it can be running even when that check then returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            TranslateSettings.isFloatServiceShown()
        ) {
            FloatService.start()
        }
        // check overlay permission
        if (!OverlayUtils.canDrawOverlays(requireContext())) {
            // The dialog's action dismisses it and hands the overlay-permission request to
            // HomeActivity, with type 1 (SubtitleService).
            mFloatPermissionDialog = FloatPermissionDialog(requireActivity()) {
                mFloatPermissionDialog?.dismiss()
                getAttachActivity()?.requestFloatPermission(1)
            }
            mFloatPermissionDialog?.show()
            return
        }

        // request capture permission
        getAttachActivity()?.requestCapturePermission(1)
    }

    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFloatServiceEvent(event: SubtitleFloatServiceEvent) {
        updatePlayStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        updateVipStatus()
    }

    /**
     * Premium users never see the button. Otherwise the label depends on isMember: members see the
     * upgrade text and non-members see the join text.
     */
    private fun updateVipStatus(){
        if (AccountManager.getInstance().isPremium()){
            view?.findViewById<BoldTextView>(R.id.btn_vip)?.visibility = View.GONE
        }else{
            view?.findViewById<BoldTextView>(R.id.btn_vip)?.visibility = View.VISIBLE
            view?.findViewById<BoldTextView>(R.id.btn_vip)?.text = if(AccountManager.getInstance().isMember()) "升级会员" else "开通会员"
        }
    }

    override fun initView() {
        // The !! throws if no view exists, so this must run after the layout is inflated.
        mLanguageHelper = LanguageBarController(requireContext(),
            view?.findViewById<View>(R.id.ll_languages)!!, LanguageManager.TYPE_SUBTITLE)

        // The scroll container's top margin is set to the status bar height so the content starts
        // below the status bar.
        val lp = view?.findViewById<NestedScrollView>(R.id.nsv_container)!!.layoutParams as FrameLayout.LayoutParams
        // 顶部边距设为状态栏高度
        lp.topMargin = FloatWindow.getStatusBarHeight()
        // Assigning layoutParams back makes the view lay out again with the new margin.
        view?.findViewById<NestedScrollView>(R.id.nsv_container)!!.layoutParams = lp

        // Only these four views call onClick; trans_settings is not registered here.
        setOnClickListener(
            view?.findViewById<View>(R.id.btn_vip),
            view?.findViewById<View>(R.id.launch_subtitle),
            view?.findViewById<View>(R.id.subtitle_settings),
            view?.findViewById<View>(R.id.ll_subtitle_banner)
        )

        // Sets the starting state, because the two event handlers run only when something changes
        // later.
        updatePlayStatus()
        updateVipStatus()
    }

    override fun initData() {

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_vip,R.id.ll_subtitle_banner -> {
                // Casts context to Activity for startLogin; the purchase screen opens only when
                // startLogin returns true.
                if (AccountManager.getInstance().startLogin(context as Activity))
                    startActivity(Intent(context,BuyVipActivity::class.java))
            }
            R.id.launch_subtitle -> {
                startTranslate()
            }
            R.id.subtitle_settings -> {
                // The dialog opens with the current saved style values. SettingsListener writes
                // back whatever the user picks.
                TransResultColorDialog(
                    requireActivity(),
                    "字幕设置",
                    SubtitleSettings.getResultFontColor(),
                    SubtitleSettings.getResultBackgroundColor(),
                    SubtitleSettings.getResultTransparent(),
                    SubtitleSettings.getResultFontSize(),
                    SettingsListener()
                ).show()
            }
            R.id.trans_settings -> {
                startActivity(Intent(requireContext(), TranslateSettingsActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate rather than on view creation means events can arrive with no
        // view; the view?. calls handle that case.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
