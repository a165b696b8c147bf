/*
 * Runs the account screen of HomeActivity: menu rows, the VIP card and the profile header all feed
 * one click handler, which opens web pages, a confirm dialog, an update check or other activities.
 * initView sets up the views and click targets, and initData refreshes the account and picks the
 * buy button's label from membership. Feedback, VIP purchase and profile editing first pass
 * through AccountManager.startLogin and stop when it returns false. The fragment stays registered
 * on the default EventBus from onCreate to onDestroy, so login and user-info events redraw the
 * header.
 */
package com.jalretec.translate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.R
import com.jalretec.translate.aop.SingleClick
import com.jalretec.translate.app.AppFragment
import com.jalretec.translate.busevent.LoginSuccessEvent
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.http.api.ShareApi
import com.jalretec.translate.http.model.ShareBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.PersonalDataActivity
import com.jalretec.translate.widget.BoldTextView
import com.jalretec.translate.widget.PersonalHeaderView
import com.jalretec.translate.widget.SquareRelativeLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigManager
import unnamed.ConfirmDialog
import unnamed.ClickAction
import unnamed.WxApiHelper
import unnamed.ToastUtils

/**
 *    desc   : 我的页面
 */
class MineFragment : AppFragment<HomeActivity>(), ClickAction {

    private fun shareApp() {
        // The request is bound to the view lifecycle owner rather than to the fragment itself.
        EasyHttp.post(viewLifecycleOwner)
            .api(ShareApi())
            .request(object : OnHttpListener<ShareBean> {
                override fun onHttpFail(e: Throwable?) {
                    // Only the exception message is shown, and e may be null, so the toast can
                    // receive null.
                    ToastUtils.show(e?.message)
                }
                override fun onHttpSuccess(result: ShareBean) {
                    // The server's url, title, description and small image URL are passed
                    // unchanged to WxApiHelper.
                    WxApiHelper()
                        .shareWebpageFromUrl("wx_friend", result.url,
                            result.title, result.description, result.imageSmallUrl)
                }
            })
    }

    override fun initData() {
        // The label below is set once, from isMember read right after this call; later
        // UserInfoEvent updates refresh only the header, not this label.
        AccountManager.instance.refreshUserInfo()
        if(AccountManager.instance.isMember()) {
            // The !! makes a missing btn_buy view throw instead of skipping.
            view?.findViewById<BoldTextView>(R.id.btn_buy)!!.text = getString(R.string.renew_vip)
        } else {
            view?.findViewById<BoldTextView>(R.id.btn_buy)!!.text = getString(R.string.open_vip)
        }
    }

    override fun initView() {
        // This lookup throws on a missing view, while the header lookup below tolerates one.
        view?.findViewById<SquareRelativeLayout>(R.id.cl_vip)!!.setRatio(0.3647f)
        view?.findViewById<PersonalHeaderView>(R.id.ph_header)?.showArrow()
        // All eight views share the single onClick below, which tells them apart by id.
        setOnClickListener(
            view?.findViewById<View>(R.id.menu_customer),
            view?.findViewById<View>(R.id.menu_share),
            view?.findViewById<View>(R.id.menu_feedback),
            view?.findViewById<View>(R.id.menu_help),
            view?.findViewById<View>(R.id.menu_aboutus),
            view?.findViewById<View>(R.id.menu_upgrade),
            view?.findViewById<View>(R.id.cl_vip),
            view?.findViewById<View>(R.id.ph_header)
        )
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.menu_customer -> {
                AppConfigManager.instance.showKefu(requireActivity())
            }
            R.id.menu_share -> {
                val dialog = ConfirmDialog(requireActivity())
                // Both buttons close the dialog; only the second goes on to request share data.
                dialog.showTwoButtonsWithListeners("即将跳转至微信","您将跳转至微信，与好友分享APP。是否同意跳转？", "取消", "同意跳转", {
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    shareApp()
                })
            }
            R.id.menu_feedback -> {
                // context is cast to Activity, so this throws if the fragment is detached.
                if (!AccountManager.instance.startLogin(context as Activity)) {
                    return
                }
                BrowserActivity.start(requireActivity(), AppConfigManager.instance.report)
            }
            R.id.menu_help -> {
                BrowserActivity.start(requireActivity(), AppConfigManager.instance.faqUrl)
            }
            R.id.menu_aboutus -> {
                BrowserActivity.start(requireActivity(), AppConfigManager.instance.aboutUsUrl)
            }
            R.id.menu_upgrade -> {
                // Does nothing when no activity is attached.
                getAttachActivity()?.checkAppUpdate()
            }
            R.id.cl_vip -> {
                if (!AccountManager.instance.startLogin(context as Activity)) {
                    return
                }
                startActivity(Intent(context, BuyVipActivity::class.java))
            }
            R.id.ph_header -> {
                if (!AccountManager.instance.startLogin(context as Activity)) {
                    return
                }
                startActivity(Intent(context, PersonalDataActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate rather than with the view means events can arrive while no view
        // exists, which is why the handlers use view?.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread delivery lets the handler touch the header view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        view?.findViewById<PersonalHeaderView>(R.id.ph_header)?.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        view?.findViewById<PersonalHeaderView>(R.id.ph_header)?.refresh()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment
}
