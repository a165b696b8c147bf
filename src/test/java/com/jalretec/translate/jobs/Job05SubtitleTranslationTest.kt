package com.jalretec.translate.jobs

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.subtitle.SubtitleService
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.fragment.SubtitleFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.SubtitleSettings

/** Job 5: subtitles for members only: the chosen area of the screen is captured, read and translated under it; stop. */
@Config(qualifiers = "w720dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Job05SubtitleTranslationTest : JobTest() {
    @Test
    fun membersGetTheSubtitleTranslatedUnderTheArea() {
        val app = RuntimeEnvironment.getApplication()
        val mobile = "13100000005"
        signIn(mobile)
        val home = home()
        click(home.window.decorView, home.getString(R.string.home_nav_subtitle))
        waitFor("the subtitle tab") { home.supportFragmentManager.findFragmentById(R.id.ll_container) is SubtitleFragment }
        val button = home.supportFragmentManager.findFragmentById(R.id.ll_container)!!.requireView().findViewById<ImageView>(R.id.launch_subtitle)
        button.performClick()
        assertEquals("VIP专属翻译，请购买会员后使用", toast())
        assertEquals(BuyVipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        server.makeMember(mobile, 31)
        AccountManager.instance.refreshUserInfo()
        waitFor("membership") { AccountManager.instance.isMember() }
        ShadowSettings.setCanDrawOverlays(true)
        // the subtitle area the user placed, over the picture's first line
        SubtitleSettings.setCutArea(Rect(0, 0, 720, 200))
        button.performClick()
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, screenCaptureGranted())
        val started = shadowOf(app).nextStartedService
        assertEquals(SubtitleService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(SubtitleService::class.java, started).create().startCommand(0, 1)
        waitFor("the stop icon") { shadowOf(button.drawable).createdFromResId == R.drawable.btn_stop_trans }
        val windowManager = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.views.last().findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        showOnScreen(service.get(), "/images/hello.png")
        waitFor("the translated subtitle") { windowManager.views.any { it.findViewById<TextView>(R.id.tv_subtitle_result)?.text?.contains("你好") == true } }

        button.performClick()
        assertEquals(SubtitleService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        waitFor("the start icon") { shadowOf(button.drawable).createdFromResId == R.drawable.btn_start_subtitle_trans }
    }
}
