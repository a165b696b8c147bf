/*
 * Receives WeChat Pay results from the SDK: onCreate hands the launching intent to the shared API,
 * which calls back onResp. For a pay response it logs the error code, then opens BuyVipActivity
 * with a result flag of 0 for code 0 and 1 otherwise. The failure message separates code -2 from
 * all other codes. Every response ends by finishing this activity.
 */
package com.jalretec.translate.wxapi

import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.jalretec.translate.ui.activity.BuyVipActivity
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.AttachableActivity
import unnamed.WxApiHelper

class WXPayEntryActivity : AttachableActivity(), IWXAPIEventHandler {

    override fun getLayoutId(): Int {
        return -1
    }

    override fun initData() {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun initView() {
    }

    override fun onReq(baseReq: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp) {
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val intent = Intent(this, BuyVipActivity::class.java)
            Analytics.logEvent(AnalyticsEvents.UMENG_EVENT_WXPAY_SDK_RESULT, mapOf("code" to baseResp.errCode))
            // Worked case: errCode -1 matches neither 0 nor -2, so it falls to else and sends
            // result 1 with the generic failure message.
            when (baseResp.errCode) {
                0 -> {
                    intent.putExtra("ali_pay_result", 0)
                }
                -2 -> {
                    intent.putExtra("ali_pay_result", 1)
                    intent.putExtra("ali_pay_failed_msg", "支付已取消")
                }
                else -> {
                    intent.putExtra("ali_pay_result", 1)
                    intent.putExtra("ali_pay_failed_msg", "支付失败")
                }
            }
            startActivity(intent)
        }
        // Runs for every response type, so a response that is not a payment simply closes this
        // screen without starting anything.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxApiHelper.getApi().handleIntent(intent, this)
    }
}
