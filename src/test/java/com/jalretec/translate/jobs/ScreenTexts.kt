package com.jalretec.translate.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jalretec.stubserver.StubServer
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.PhoneLoginActivity
import com.jalretec.translate.ui.activity.StartActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.PreferenceUtils

/** The texts a person sees: the activity's shown TextViews, then each dialog still showing. */
fun visibleTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun collect(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(activity.window.decorView)
    ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d ->
        texts += "[dialog]"
        d.window?.decorView?.let { collect(it) }
    }
    return texts
}

/** Runs the main looper (its clock 100 ms a step) until the condition holds (requests answer on OkHttp threads), a few seconds at most. */
fun idleUntil(seconds: Int = 5, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return true
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return condition()
}

/** Logs in as a user does: PhoneLoginActivity, the code the server "sent", the login button. */
fun loginByPhone(server: StubServer, mobile: String) {
    val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.et_register_phone).setText(mobile)
    val countdown = login.findViewById<View>(R.id.cv_register_countdown)
    countdown.performClick()
    // The countdown runs once the app has the code's token.
    check(idleUntil { !countdown.isEnabled }) { "no code: " + ShadowToast.getTextOfLatestToast() }
    login.findViewById<EditText>(R.id.et_register_code).setText(server.smsCode(mobile))
    login.findViewById<View>(R.id.btn_login_commit).performClick()
    check(idleUntil { AccountManager.getInstance().isLoggedIn() && login.isFinishing }) { "no login: " + ShadowToast.getTextOfLatestToast() }
}

/** A later launch (privacy accepted, guide seen): StartActivity activates the device; the intent it opens HomeActivity with. */
fun launchToHome(): Intent {
    val app = RuntimeEnvironment.getApplication()
    PreferenceUtils.putBoolean(app, "uminit", true)
    PreferenceUtils.putBoolean(app, "bool_show_start_guide", false)
    val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    check(idleUntil { start.isFinishing })
    return shadowOf(start).nextStartedActivity
}
