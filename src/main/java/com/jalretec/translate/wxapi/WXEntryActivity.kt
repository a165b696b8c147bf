/*
 * Receives callbacks from the WeChat open SDK. The intent that launched this activity is passed to
 * the shared API, which calls back onResp. A login response opens LoginActivity, and the auth code
 * is attached only when the user approved. A share response just shows its status text. Both cases
 * finish this activity.
 */
package com.jalretec.translate.wxapi

import android.content.Intent
import android.widget.TextView
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.LoginActivity
import unnamed.AttachableActivity
import unnamed.WxApiHelper

class WXEntryActivity : AttachableActivity(), IWXAPIEventHandler {

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_SHARE = 1
        const val LOGIN_RESULT_KEY = "wx_login_result"
    }


    /**
     * Gives the launching intent to the SDK, which parses it and dispatches the result to onReq or
     * onResp on this handler.
     */
    override fun initData() {
        WxApiHelper.getApi().handleIntent(intent,this)

    }


    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(baseResp: BaseResp) {

        when {
            baseResp.type == ConstantsAPI.COMMAND_SENDAUTH -> {
                findViewById<TextView>(R.id.tv_dialog_content).setText("正在登录")
                // LoginActivity is started even when the user denies or cancels; in that case
                // LOGIN_RESULT_KEY is simply left unset on the intent.
                val intent = Intent(this, LoginActivity::class.java)
                //用户同意 向用户获取code
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    intent.putExtra(LOGIN_RESULT_KEY, (baseResp as SendAuth.Resp).code)
                }
                startActivity(intent)
                finish()

            }

            baseResp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                findViewById<TextView>(R.id.tv_dialog_content).setText("正在分享")
                finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_wx_entry

    override fun initView() {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }
}
