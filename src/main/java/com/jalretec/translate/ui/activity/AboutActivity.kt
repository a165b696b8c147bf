/*
 * Shows a fixed screen from its layout, with no view setup or data loading.
 */
package com.jalretec.translate.ui.activity

import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity

class AboutActivity : AppActivity() {
    override fun getLayoutId(): Int = R.layout.about_activity

    override fun initView() {}
    override fun initData() {}
}
