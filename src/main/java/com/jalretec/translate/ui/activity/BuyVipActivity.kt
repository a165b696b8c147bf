/*
 * Sells membership packages: it loads the products and payment channels, lets the user pick one of
 * each, creates an order on the server and hands the payment to Alipay or WeChat. When a payment
 * result reports success, a runnable posted on the main-thread handler queries the order and then
 * reloads the user info. Both requests share one retry counter before the success dialog or an
 * error dialog appears. On the Dy168 channel, a stored coupon flag switches the product list to
 * the coupon API. Login and user-info EventBus events refresh the header view.
 */
package com.jalretec.translate.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.busevent.LoginSuccessEvent
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.http.api.CheckCouponApi
import com.jalretec.translate.http.api.CouponProductsApi
import com.jalretec.translate.http.api.CreateOrderApi
import com.jalretec.translate.http.api.OrderDetailApi
import com.jalretec.translate.http.api.PayResultBean
import com.jalretec.translate.http.api.ProductsApi
import com.jalretec.translate.http.api.UserInfoApi
import com.jalretec.translate.http.model.AliPayResult
import com.jalretec.translate.http.model.GoodsBean
import com.jalretec.translate.http.model.HttpData
import com.jalretec.translate.http.model.PayBean
import com.jalretec.translate.http.model.PlusItemBean
import com.jalretec.translate.http.model.ProductItemBean
import com.jalretec.translate.http.model.UserInfoBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.widget.BoldTextView
import com.jalretec.translate.widget.PersonalHeaderView

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AnalyticsEvents
import unnamed.Analytics
import unnamed.AgreementDialog
import unnamed.AppConfigManager
import unnamed.AppScope
import unnamed.AppUtils
import unnamed.BackgroundDispatchers
import unnamed.BannerHelper
import unnamed.BaseDialog
import unnamed.ConfirmDialog
import unnamed.GoodsAdapter
import unnamed.GridSpacingItemDecoration
import unnamed.InputDialog
import unnamed.ResultLiveData
import unnamed.LoadingDialog
import unnamed.LoginTipDialog
import unnamed.PaySuccessDialog
import unnamed.PaymentAdapter
import unnamed.PlusListAdapter
import unnamed.PreferenceUtils
import unnamed.FloatWindow
import unnamed.StringBuilders
import unnamed.ToastUtils
import unnamed.WxApiHelper

class BuyVipActivity : AppActivity(), GoodsAdapter.ItemSelectListener {

    /**
     * Schedules mQueryOrderRunnable on the main thread; onDestroy removes its pending posts so no
     * query starts after the activity is gone.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Set from the created order's paymentId and sent to OrderDetailApi while polling; stays null
     * until createOrder succeeds.
     */
    private var mOrderNo: String? = null
    private lateinit var mGoodsListAdapter: GoodsAdapter
    private lateinit var mPaymentAdapter: PaymentAdapter
    private lateinit var mPlusListAdapter: PlusListAdapter
    /**
     * Null until the goods adapter reports a selection; startPay stops with a toast while it is
     * null, and createOrder reads its id.
     */
    private var mProductItem: ProductItemBean? = null
    /**
     * Built once in requestOrderDetails and reused for later payments; dismissed when polling ends
     * with success or with a final failure.
     */
    private var mLoadingDialog: BaseDialog? = null
    /**
     * Retries left for the polling chain. requestOrderDetails sets it to 1, and each failed order
     * or user-info request spends one before waiting 3000 ms.
     */
    private var mRetryCount = 0

    override fun getLayoutId(): Int {
        return R.layout.buyvip_activity
    }

    /**
     * The account refresh and the product request run independently; their results reach the
     * screen through the EventBus subscribers and requestGoodsList's listener.
     */
    override fun initData() {
        AccountManager.getInstance().refreshUserInfo()
        requestGoodsList()
    }

    override fun initView() {
        findViewById<View>(R.id.btn_pay).setOnClickListener(this)
        findViewById<View>(R.id.vip_service).setOnClickListener(this)

        mGoodsListAdapter = GoodsAdapter(this, this)
        with(findViewById<RecyclerView>(R.id.goods_list)) {
            adapter = mGoodsListAdapter
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        }

        // No layout manager is set here; requestGoodsList picks one after it knows how many
        // payment channels there are.
        mPaymentAdapter = PaymentAdapter(requireActivity())
        with(findViewById<RecyclerView>(R.id.paylist)) {
            adapter = mPaymentAdapter
        }

        mPlusListAdapter = PlusListAdapter(requireActivity()).also {
            it.setItems(arrayListOf<PlusItemBean?>().apply {
                add(PlusItemBean(getString(R.string.plus_text_1), R.drawable.icon_plus_1))
                add(PlusItemBean(getString(R.string.plus_text_2), R.drawable.icon_plus_2))
                add(PlusItemBean(getString(R.string.plus_text_3), R.drawable.icon_plus_3))
                add(PlusItemBean(getString(R.string.plus_text_4), R.drawable.icon_plus_4))
                add(PlusItemBean(getString(R.string.plus_text_5), R.drawable.icon_plus_5))
                add(PlusItemBean(getString(R.string.plus_text_6), R.drawable.icon_plus_6))
            })
        }
        with(findViewById<RecyclerView>(R.id.plus_list)) {
            adapter = mPlusListAdapter
            layoutManager = GridLayoutManager(requireActivity(), 3)
            addItemDecoration(GridSpacingItemDecoration(3, resources.getDimensionPixelSize(R.dimen.dp_8), false))
        }

        if (AppUtils.isDy168Channel()) {
            findViewById<TextView>(R.id.dy168).also {
                it.visibility = View.VISIBLE
                it.setOnClickListener(this)
                it.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            }
            // Until a coupon has been accepted and the flag stored, the coupon prompt opens every
            // time this screen is built on the Dy168 channel.
            if (!PreferenceUtils.getBoolean(this, "bool_use_coupon", false)) {
                showInputCouponCode()
            }
        }
    }

    /**
     * Only members can leave with back; everyone else gets LoginTipDialog and the activity stays
     * open.
     */
    override fun onBackPressed() {
        if (AccountManager.getInstance().isMember()) {
            finish()
            return
        }
        LoginTipDialog(this).show()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_pay -> startPay()
            R.id.dy168 -> showInputCouponCode()
            R.id.vip_service -> BrowserActivity.start(this, AppConfigManager.getInstance().recharge)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; the two Subscribe methods receive events only
        // while registered.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        // 标题栏顶部留出状态栏高度，适配刘海屏
        val lp = findViewById<View>(R.id.title_bar).layoutParams as LinearLayout.LayoutParams
        lp.topMargin = FloatWindow.getStatusBarHeight()
        findViewById<View>(R.id.title_bar).layoutParams = lp

        findViewById<View>(R.id.btn_left)?.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mQueryOrderRunnable)
        EventBus.getDefault().unregister(this)
    }

    override fun onItemSelected(product: ProductItemBean) {
        // Kept for startPay and createOrder; the description line shows product.remarks.
        mProductItem = product
        findViewById<TextView>(R.id.goods_desc).text = getString(R.string.package_desc, product.remarks)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        findViewById<PersonalHeaderView>(R.id.vp_header)?.refresh()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The default of 1 sends an intent without an int value down the failure branch. Only 0
        // starts order polling; any other value shows the message from "ali_pay_failed_msg".
        if (intent != null && intent.hasExtra("ali_pay_result")) {
            val paySt = intent.getIntExtra("ali_pay_result", 1)
            if (paySt == 0) {
                Analytics.logEvent(AnalyticsEvents.UMENG_EVENT_PAY_SUCCESS)
                requestOrderDetails()
                return
            }
            val msg = intent.getStringExtra("ali_pay_failed_msg")
            ToastUtils.show(msg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdated(event: UserInfoEvent) {
        findViewById<PersonalHeaderView>(R.id.vp_header)?.refresh()
    }

    /**
     * A response without payForm goes to Alipay with its payUrl. A response with payForm passes
     * its fields to WxApiHelper, and if that call cannot launch the payment, a toast and an
     * analytics event follow.
     */
    private fun createOrder(paymentId: String) {
        EasyHttp.post(this).api(CreateOrderApi().also {
            it.setProductId(mProductItem!!.id.toString())
            it.setPaymentChannelId(paymentId)
        }).request(object : OnHttpListener<PayBean> {
            override fun onHttpSuccess(result: PayBean) {
                mOrderNo = result.paymentId
                if (result.payForm == null) requestAlipay(result)
                else {
                    val isPayCalledSuccess = WxApiHelper.pay(result.payForm!!.appid, result.payForm!!.partnerid, result.payForm!!.prepayid,
                        result.payForm!!.packageValue, result.payForm!!.noncestr, result.payForm!!.timestamp, result.payForm!!.sign)
                    if (!isPayCalledSuccess) {
                        ToastUtils.show("调起微信失败")
                        Analytics.logEvent(AnalyticsEvents.UMENG_EVENT_WXPAY_SDK_RESULT, mapOf("code" to -10086))
                    }
                }
            }

            override fun onHttpFail(e: Throwable?) {
                ToastUtils.show(e?.message)
            }

            // Runs after both success and failure and undoes what startPay did to the pay button,
            // so the button is usable again while the payment SDK may still be open.
            override fun onHttpEnd(call: Call?) {
                super.onHttpEnd(call)
                findViewById<FrameLayout>(R.id.btn_pay).isEnabled = true
                findViewById<BoldTextView>(R.id.text_pay).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pay_progress_bar).visibility = View.GONE
            }
        })
    }

    /**
     * Builds HTML for the tips line with both counts highlighted. For example, "120" and "5000"
     * give "累计为<font color='#FFFD73'>120</font>位用户提供了<font color='#FFFD73'>5000</font>次翻译服务",
     * which Html.fromHtml renders.
     */
    private fun getTipsStr(memberCount: String, transCount: String): String {
        return StringBuilders.concat(
            "累计为<font color='#FFFD73'>", memberCount,
            "</font>位用户提供了<font color='#FFFD73'>", transCount, "</font>次翻译服务"
        )
    }

    /**
     * Each poll also reloads the product list, so prices and coupon state refresh along with the
     * result. Success moves on to the user-info request; failure may repost this same runnable.
     */
    private fun queryOrderDetail() {
        requestGoodsList()

        val request = EasyHttp.post(this).api(OrderDetailApi().also { it.setPaymentId(mOrderNo) })
        request.request(object : OnHttpListener<PayResultBean> {
            override fun onHttpSuccess(result: PayResultBean?) {
                requestPaySuccessInfo()
            }

            override fun onHttpFail(throwable: Throwable?) {
                // With the count at 1, the first failure comes about 1 s after requestOrderDetails
                // and another query is posted 3 s later. A second failure dismisses the loading
                // dialog and shows the server message.
                if (mRetryCount > 0) {
                    mRetryCount--
                    // 继续查询
                    mHandler.postDelayed(mQueryOrderRunnable, 3000)
                    return
                }
                mLoadingDialog?.dismiss()

                val msg = throwable?.message ?: ""
                ConfirmDialog(requireActivity()).showSingleButton("提示", msg, "确定")
            }
        })
    }

    fun requestGoodsList() {
        // The coupon product list is used only when the channel is Dy168 and a coupon was accepted
        // earlier; otherwise the normal product list loads.
        val isUseCoupon = AppUtils.isDy168Channel() && PreferenceUtils.getBoolean(this, "bool_use_coupon", false)
        EasyHttp.get(this).api(if (isUseCoupon) CouponProductsApi() else ProductsApi())
            .request(object : OnHttpListener<GoodsBean> {
            override fun onHttpSuccess(goodsBean: GoodsBean?) {
                findViewById<TextView>(R.id.tips).text = Html.fromHtml(getTipsStr(goodsBean!!.memberCount, goodsBean.translateCount))
                mGoodsListAdapter.setItems(goodsBean.products)
                mPaymentAdapter.setItems(goodsBean.paymentChannels)
                BannerHelper(findViewById(R.id.banner), goodsBean.packagesFeedback)
                // The agreement box starts ticked only when the server sends agreement == 1;
                // startPay checks this box.
                findViewById<CheckBox>(R.id.checkbox).isChecked = goodsBean.agreement == 1
                findViewById<LinearLayout>(R.id.ll_feedback).visibility =
                    if (goodsBean.packagesFeedback?.isEmpty() != false) View.GONE else View.VISIBLE
                // Two or more channels are shown as a two-column grid; a single channel or none
                // uses a vertical list.
                if (mPaymentAdapter.itemCount > 1) {
                    with(findViewById<RecyclerView>(R.id.paylist)) {
                        layoutManager = GridLayoutManager(requireActivity(), 2)
                        // 列表会多次刷新，间距只加一次
                        if (itemDecorationCount == 0) {
                            addItemDecoration(
                                GridSpacingItemDecoration(2, resources.getDimensionPixelSize(R.dimen.dp_10), false)
                            )
                        }
                    }
                } else {
                    findViewById<RecyclerView>(R.id.paylist).layoutManager = LinearLayoutManager(requireActivity())
                }
            }

            override fun onHttpFail(e: Throwable?) {
                ToastUtils.show(e?.message)
            }
        })
    }

    private fun requestOrderDetails() {
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.Builder(this).setMessage("查询结果...").create()
        mRetryCount = 1
        mLoadingDialog?.show()
        // Resets the retry budget before polling starts; the first order query runs 1000 ms after
        // this call.
        mHandler.postDelayed(mQueryOrderRunnable, 1000)
    }

    private fun requestAlipay(data: PayBean) {
        // payV2 blocks while the Alipay flow runs, so it is called on the background dispatcher.
        // Its result reaches the UI through resultEvent, which is observed with this activity as
        // owner.
        val resultEvent = ResultLiveData<AliPayResult>()
        AppScope.launch(BackgroundDispatchers.getDispatcher()) {
            val aliPay = PayTask(this@BuyVipActivity)
            val result = aliPay.payV2(data.payUrl, false)
            resultEvent.setValue(AliPayResult(result))
        }
        resultEvent.observe(this) { aliPayResult ->
            Analytics.logEvent(AnalyticsEvents.UMENG_EVENT_ALIPAY_SDK_RESULT, mapOf("code" to aliPayResult.resultStatus))
            val payState = aliPayResult.resultStatus
            // "9000" starts order polling, "6001" shows the cancel toast, and every other status
            // shows the failure toast.
            when (payState) {
                "9000" -> requestOrderDetails()
                "6001" -> ToastUtils.show("支付已取消")
                else -> ToastUtils.show("支付失败")
            }
        }
    }

    /**
     * On success, caches the new user info in AccountManager, closes the loading dialog and shows
     * PaySuccessDialog. On failure, it reposts mQueryOrderRunnable, so a retry queries the order
     * again and not just the user info. It spends from the same mRetryCount.
     */
    private fun requestPaySuccessInfo() {
        EasyHttp.get(this).api(UserInfoApi()).request(object : OnHttpListener<UserInfoBean> {
            override fun onHttpSuccess(result: UserInfoBean) {
                mLoadingDialog?.dismiss()
                AccountManager.getInstance().setUserInfo(result)
                PaySuccessDialog(requireActivity()).show()

                findViewById<PersonalHeaderView>(R.id.vp_header)?.refresh()
            }

            override fun onHttpFail(throwable: Throwable?) {
                if (mRetryCount > 0) {
                    mRetryCount--
                    // 继续查询
                    mHandler.postDelayed(mQueryOrderRunnable, 3000)
                    return
                }
                mLoadingDialog?.dismiss()

                val msg = throwable?.message ?: ""
                ConfirmDialog(requireActivity()).showSingleButton("提示", msg, "确定")
            }
        })
    }

    private fun showInputCouponCode() {
        InputDialog.InputDialogBuilder(this)
            .setTitle("Dy168专用优惠码")
            .setHint("请输入优惠码")
            .setAutoDismiss(false)
            .setInputCallback(object: InputDialog.InputCallback {
            // Auto-dismiss is off, so a rejected code leaves the dialog open; only onCancel or an
            // accepted coupon dismisses it.
            override fun onConfirm(dialog: BaseDialog?, content: String) {
                // Codes shorter than two characters, such as "A", are rejected locally; every
                // longer code is sent to the server.
                if (content.isNullOrEmpty() || content.length < 2) {
                    ToastUtils.show("请输入正确的优惠码")
                    return
                }
                EasyHttp.post(this@BuyVipActivity).api(CheckCouponApi().also { it.setCoupon(content) }).request(
                    object : HttpCallbackProxy<HttpData<Any?>>(this@BuyVipActivity) {
                    // Storing the flag makes requestGoodsList, here and on later launches, load
                    // coupon products and stops the automatic prompt in initView. Failures are
                    // left to HttpCallbackProxy, and the dialog stays open.
                    override fun onHttpSuccess(result: HttpData<Any?>) {
                        ToastUtils.show("已更新为优惠套餐价格")
                        dialog?.dismiss()
                        PreferenceUtils.putBoolean(this@BuyVipActivity, "bool_use_coupon", true)
                        requestGoodsList()
                    }
                })
            }

            override fun onCancel(dialog: BaseDialog?) {
                dialog?.dismiss()
            }

        }).show()
    }

    /**
     * Checks run in a fixed order: package, then payment channel, then agreement. The first one
     * missing shows a toast or AgreementDialog and stops. After that, the button stays disabled
     * with a spinner until createOrder's onHttpEnd.
     */
    private fun startPay() {
        if (mProductItem == null) {
            ToastUtils.show("请选择套餐")
            return
        }
        val payment = mPaymentAdapter.selected
        if (payment == null) {
            ToastUtils.show("请选择支付方式")
            return
        }
        if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
            AgreementDialog(this).show()
            return
        }
        findViewById<FrameLayout>(R.id.btn_pay).isEnabled = false
        findViewById<BoldTextView>(R.id.text_pay).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pay_progress_bar).visibility = View.VISIBLE
        Analytics.logEvent(AnalyticsEvents.UMENG_EVENT_CLICK_PAY)
        createOrder(payment.id)
    }

    /**
     * Ticks the agreement box before calling startPay, so the agreement check passes; the package
     * and channel checks still apply.
     */
    fun continuePay() {
        findViewById<CheckBox>(R.id.checkbox).isChecked = true
        startPay()
    }

    /**
     * Returns this activity; used where the adapters, layout managers and dialogs need an
     * Activity.
     */
    private fun requireActivity(): Activity {
        return this
    }

    /**
     * Each run does one order query; requestOrderDetails and the retry branches post it, and
     * onDestroy removes it.
     */
    private val mQueryOrderRunnable = Runnable { queryOrderDetail() }
}
