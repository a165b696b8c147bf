package unnamed

/** 统计事件名 */
object AnalyticsEvents {
    const val UMENG_EVENT_CLICK_PAY = "click_pay"
    const val UMENG_EVENT_PAY_SUCCESS = "pay_success"
    const val UMENG_EVENT_WXPAY_SDK_RESULT = "wxpay_sdk_result"
    const val UMENG_EVENT_ALIPAY_SDK_RESULT = "alipay_sdk_result"
    const val UMENG_EVENT_GETTRANSCONFIG_FAIL = "gettransconfig_fail"
    const val UMENG_EVENT_UPDATETRANSCONFIG_FAIL = "updatetransconfig_fail"
}
