package com.jalretec.translate.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager

/**
 * The user's header in the mine tab and the VIP page: avatar, name and member state, read from
 * AccountManager on refresh(); a logged-out user is asked to log in.
 */
class PersonalHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.widget_personal_header, this)
        refresh()
    }

    /** Shows the arrow that tells the header opens the personal data page. */
    fun showArrow() {
        findViewById<View>(R.id.iv_header_arrow).visibility = View.VISIBLE
    }

    fun refresh() {
        val account = AccountManager.getInstance()
        val user = account.getUserInfo()
        findViewById<TextView>(R.id.tv_header_name).text = if (account.isLoggedIn()) user?.nickname else "点击登录"
        findViewById<TextView>(R.id.tv_header_member).text = when {
            !account.isLoggedIn() -> "登录后开通会员"
            account.isPremium() -> "永久会员"
            account.isMember() -> "会员有效期至 ${user?.memberExpireAt}"
            else -> "未开通会员"
        }
        Glide.with(this).load(if (account.isLoggedIn()) user?.avatarSmallFullUrl else null)
            .placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).circleCrop()
            .into(findViewById<ImageView>(R.id.iv_header_avatar))
    }
}
