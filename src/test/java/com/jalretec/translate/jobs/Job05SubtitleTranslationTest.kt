/*
 * Runs subtitle translation as a member. The subtitle tab's colour dialog stores 黄底黑字, and the
 * start button passes the screen-capture grant to SubtitleService. The confirmed area's text is
 * then translated into tv_subtitle_result until its close button stops the service. Membership is
 * granted on the test server and fetched with refreshUserInfo before starting. The service is
 * created by hand from the recorded intent, and its windows are searched through the shadow window
 * manager.
 */
package com.jalretec.translate.jobs

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.subtitle.SubtitleService
import com.jalretec.translate.subtitle.ocr.bean.SubtitleOcrResp
import com.jalretec.translate.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.AppConfigManager
import unnamed.SubtitleSettings

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Job05SubtitleTranslationTest : JobTest() {

    @Test
    fun subtitleAreaIsTranslatedUntilStopped() {
        val mobile = "13800000005"
        val toHome = launchToHome()
        signIn(mobile)
        server.makeMember(mobile, 30)
        AccountManager.getInstance().refreshUserInfo()
        waitFor("membership") { AccountManager.getInstance().isMember() }
        AppConfigManager.getInstance().store.from = "en"
        ShadowSettings.setCanDrawOverlays(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        // Index 1 selects the subtitle tab; its views appear later, hence the wait.
        home.onNavigationItemSelected(1)
        waitFor("the subtitle tab") { home.findViewById<View>(R.id.subtitle_settings) != null }
        // Subtitle colours: black on yellow.
        home.findViewById<View>(R.id.subtitle_settings).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = dialog().findViewById<RecyclerView>(R.id.rl_list)
        // The dialog's list is measured and laid out by hand at 900 pixels wide, so its rows exist
        // as children and can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 900, list.measuredHeight)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "黄底黑字" }.performClick()
        dialog().findViewById<View>(R.id.dialog_close).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After closing the dialog and idling, the stored background is #FFEB3B, the yellow of
        // 黄底黑字.
        assertEquals("#FFEB3B", SubtitleSettings.getResultBackgroundColor())

        home.findViewById<View>(R.id.launch_subtitle).performClick()
        var request: ShadowActivity.IntentForResult? = null
        // Entries with request code -1 are plain activity starts, so they are skipped to reach the
        // capture request.
        waitFor("the screen-capture request") { shadowOf(home).nextStartedActivityForResult?.takeIf { it.requestCode != -1 }?.also { request = it } != null }
        shadowOf(home).receiveResult(request!!.intent, Activity.RESULT_OK, screenCaptureGranted())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(SubtitleService::class.java.name, started.component?.className)
        val controller = Robolectric.buildService(SubtitleService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java))
        // The area's OK button appears once the service has added its windows.
        waitFor("the subtitle area") { windows.views.flatMap { views(it) }.any { it.id == R.id.btn_ok && it.isShown } }

        // The area is confirmed; the screen shows a subtitle line inside it.
        windows.views.flatMap { views(it) }.first { it.id == R.id.btn_ok }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        showOnScreen(service, "/images/subtitle.png")
        waitFor("the translated subtitle") {
            windows.views.flatMap { views(it) }.any { it.id == R.id.tv_subtitle_result && (it as TextView).text.contains("谢谢") }
        }
        // Black text matches the 黄底黑字 choice made earlier.
        assertEquals(Color.BLACK, windows.views.flatMap { views(it) }.first { it.id == R.id.tv_subtitle_result }.let { it as TextView }.currentTextColor)
        windows.views.flatMap { views(it) }.first { it.id == R.id.tv_subtitle_close }.performClick()
        waitFor("the stop") { shadowOf(service).isStoppedBySelf }
        controller.destroy()
        // After the stop and onDestroy, the enabled flag is stored as false.
        assertEquals(false, SubtitleSettings.isFloatServiceEnabled())
        // A result equals neither null nor a value of another type.
        assertFalse(SubtitleOcrResp("谢谢").equals(null) || SubtitleOcrResp("谢谢").equals("谢谢"))
    }
}
