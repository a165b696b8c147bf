package com.jalretec.translate.jobs

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jalretec.stubserver.StubServer
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.PhoneLoginActivity
import com.jalretec.translate.ui.activity.StartActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.PreferenceUtils
import unnamed.ThirdPartyInit
import unnamed.UpgradeDialog

/** A job's test: the app, under Robolectric, against a fresh stand-in server on loopback. */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    protected lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        server.pointApp()
    }

    /** As on every launch after the first: the privacy terms accepted, the app sets up what they allow. */
    fun privacyAccepted() {
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "uminit", true)
        ThirdPartyInit.init()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main thread (delayed work too) while the server answers, until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The texts a user sees, in layout order. */
    fun texts(root: View): List<String> =
        views(root).filter { it.isShown && it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    fun withText(root: View, text: String): View =
        views(root).first { it.isShown && it is TextView && it.text.toString() == text }

    /** Taps the text where a user would: on it, or on the nearest parent that takes the tap. */
    fun click(root: View, text: String) {
        var view = withText(root, text)
        while (!view.hasOnClickListeners()) view = view.parent as View
        check(view.performClick())
    }

    fun dialog(): View {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The activity the app asked Android to start last, as Android starts it. */
    inline fun <reified A : Activity> started(): A {
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** A returning user's launch (privacy accepted, guide seen): StartActivity activates the device; the intent it opens HomeActivity with. */
    fun launchToHome(): Intent {
        privacyAccepted()
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "bool_show_start_guide", false)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitFor("the device's activation") { start.isFinishing }
        return shadowOf(start).nextStartedActivity
    }

    /**
     * The home screen once its config and the upgrade check have come in (their dialogs closed),
     * reached as a returning user reaches it: StartActivity activates the device (its sid) first.
     */
    fun home(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        waitFor("the home config and upgrade check") {
            PreferenceUtils.getString(home, "str_qq_kefu").isNotEmpty() && ShadowDialog.getShownDialogs().any { it is UpgradeDialog }
        }
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        return home
    }

    /** What WeChat hands back to one of the app's entry activities (sent from WeChat's package by the WeChat SDK's own channel). */
    fun fromWeChat(entry: Class<out Activity>, resp: BaseResp): Intent {
        val app = RuntimeEnvironment.getApplication()
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            bundle = Bundle().also(resp::toBundle).apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        })
        return shadowOf(app).nextStartedActivity
    }

    /** A picture file as a gallery or camera hands it over: two lines of English text. */
    fun picture(): File = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png").apply {
        writeBytes(JobTest::class.java.getResourceAsStream("/images/hello.png")!!.readBytes())
    }

    /** Phone login as a user does it: number, code request, the code the server "sent", login. */
    fun signIn(mobile: String = "13800000000"): PhoneLoginActivity {
        privacyAccepted()
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_register_phone).setText(mobile)
        login.findViewById<View>(R.id.cv_register_countdown).performClick()
        waitFor("the code") { server.smsCode(mobile) != null }
        waitFor("the countdown") { !login.findViewById<View>(R.id.cv_register_countdown).isEnabled }
        login.findViewById<EditText>(R.id.et_register_code).setText(server.smsCode(mobile))
        login.findViewById<View>(R.id.btn_login_commit).performClick()
        waitFor("login") { login.isFinishing }
        assertEquals(true, AccountManager.instance.isLoggedIn())
        return login
    }
}
