package unnamed

import com.jalretec.translate.app.AppApplication

/**
 * 同意隐私政策后初始化第三方框架（AppApplication.initDeferred），每个进程只做一次。
 */
object ThirdPartyInit {

    private var done = false

    fun init() {
        if (done) return
        done = true
        AppApplication.initDeferred(AppApplication.application)
    }
}
