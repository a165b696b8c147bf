/*
 * Only the OK button is wired. Its click stores whether the guide should appear again and closes
 * the activity; leaving with back stores nothing.
 */
package com.jalretec.translate.ui.activity

import android.view.View
import android.widget.CheckBox
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import unnamed.PreferenceUtils
import unnamed.PrefKeys

/**
 * 悬浮窗权限引导：盖在系统设置页上，告诉用户在列表中找到本应用并打开开关；勾选“不再提示”后不再打开
 */
class FloatPermissionActivity : AppActivity() {

    override fun getLayoutId(): Int = R.layout.float_permission_activity

    override fun isStatusBarEnabled(): Boolean = false

    override fun initView() {
        setOnClickListener(findViewById(R.id.btn_float_permission_ok))
    }

    override fun initData() {}

    override fun onClick(view: View) {
        val never = findViewById<CheckBox>(R.id.cb_float_permission_never).isChecked
        // The value is inverted: a ticked box stores false under BOOL_SHOW_FLOAT_PERMISSION.
        PreferenceUtils.putBoolean(this, PrefKeys.BOOL_SHOW_FLOAT_PERMISSION, !never)
        finish()
    }
}
