package com.jalretec.translate.ui.activity

import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity

/**
 * Only supplies a layout; no view or data setup is done.
 */
class AboutActivity : AppActivity() {
    override val layoutId: Int
        get() = R.layout.about_activity

    override fun initView() {}
    override fun initData() {}
}
