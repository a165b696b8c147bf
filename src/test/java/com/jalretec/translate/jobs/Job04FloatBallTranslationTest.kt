/*
 * Runs float-ball translation in FloatService from a tap to the shown result. Each tap on the ball
 * (cl_root), followed by showOnScreen, captures the image, recognizes it and translates it, and
 * each translation costs one free use from int_free_num. Result colours come from the screen
 * unless the store sets resultFontColor and resultBackgroundColor. A resultDisplayMethod of DIALOG
 * moves the result into a dialog with a copy button. The store's area value picks the capture
 * mode: BOX shows a touchable crop frame on long press, and SLIDE shows a slider area on tap. A
 * cancelled drag, a rotation and service destruction each remove a window.
 */
package com.jalretec.translate.jobs

import android.app.Activity
import android.content.ClipboardManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.jalretec.translate.R
import com.jalretec.translate.floatservice.FloatService
import com.jalretec.translate.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.AppConfigManager
import unnamed.CaptureMode
import unnamed.PreferenceUtils

/** NATIVE graphics: the screen composed into the capture's surface reaches the ImageReader's buffer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Job04FloatBallTranslationTest : JobTest() {

    @Test
    fun tapOnTheBallTranslatesTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        val toHome = launchToHome()
        signIn("13800000004")
        // The source language is set to en to match the English text in the screen image.
        AppConfigManager.getInstance().store.from = "en"
        // Overlay permission is granted up front, so the start button goes straight to the
        // screen-capture request.
        ShadowSettings.setCanDrawOverlays(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        home.findViewById<View>(R.id.launch_subtitle).performClick()
        var request: ShadowActivity.IntentForResult? = null
        // Only a real request is kept: Robolectric records plain startActivity calls with request
        // code -1, so those are skipped.
        waitFor("the screen-capture request") { shadowOf(home).nextStartedActivityForResult?.takeIf { it.requestCode != -1 }?.also { request = it } != null }
        shadowOf(home).receiveResult(request!!.intent, Activity.RESULT_OK, screenCaptureGranted())
        val started = shadowOf(app).nextStartedService
        assertEquals(FloatService::class.java.name, started.component?.className)
        val controller = Robolectric.buildService(FloatService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java))
        // Free uses are read before any translation so that each tap's cost can be counted.
        val freeUses = PreferenceUtils.getInt(app, "int_free_num", 0)

        // A tap on the ball captures the screen ("Good morning" on it), recognizes and translates it.
        windows.views.flatMap { views(it) }.first { it.id == R.id.cl_root }.performClick()
        showOnScreen(service, "/images/screen.png")
        // Finds the first shown TextView containing 早上 across every window the service added; it
        // is null until the translation lands.
        fun shownLine() = windows.views.flatMap { views(it) }.firstOrNull { it.isShown && it is TextView && it.text.contains("早上") } as TextView?
        waitFor("the translation over the screen") { shownLine() != null }
        // Readable in the screen's own colours: text that differs from the background it lies on.
        val background = (shownLine()!!.background as ColorDrawable).color
        // The text colour is composited over the background, so a translucent colour that blends
        // into the background still fails.
        assertNotEquals(background, ColorUtils.compositeColors(shownLine()!!.currentTextColor, background))
        assertEquals(freeUses - 1, PreferenceUtils.getInt(app, "int_free_num", 0))

        // Colours chosen in the translate settings win over the screen's.
        AppConfigManager.getInstance().store.resultFontColor = "#FFFF0000"
        AppConfigManager.getInstance().store.resultBackgroundColor = "#FFFFFF00"
        windows.views.flatMap { views(it) }.first { it.id == R.id.cl_root }.performClick()
        showOnScreen(service, "/images/screen.png")
        // The store's colours take effect on the next translation without restarting the service.
        waitFor("the translation in the chosen colours") { shownLine()?.currentTextColor == Color.RED }
        assertEquals(Color.YELLOW, (shownLine()!!.background as ColorDrawable).color)

        // Shown in a dialog instead (the display method of the settings), and copied from there.
        AppConfigManager.getInstance().store.resultDisplayMethod = "DIALOG"
        windows.views.flatMap { views(it) }.first { it.id == R.id.cl_root }.performClick()
        showOnScreen(service, "/images/screen.png")
        waitFor("the translation in a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && texts(dialog()).any { it.contains("早上") } }
        click(dialog(), app.getString(R.string.copy))
        assertTrue(app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.contains("早上"))
        // Three translations so far, each taking one free use.
        assertEquals(freeUses - 3, PreferenceUtils.getInt(app, "int_free_num", 0))

        // Box mode: a long press shows the crop frame, which takes the touches.
        fun window(id: Int) = windows.views.firstOrNull { root -> views(root).any { it.id == id } }
        val ball = windows.views.flatMap { views(it) }.first { it.id == R.id.cl_root }
        AppConfigManager.getInstance().store.area = CaptureMode.BOX.name
        ball.performLongClick()
        // The crop window must not carry FLAG_NOT_TOUCHABLE, so it receives the touches.
        assertEquals(0, (window(R.id.c_area)!!.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Slide mode: a drag that comes back past its start cancels, and the hole is drawn away.
        AppConfigManager.getInstance().store.area = CaptureMode.SLIDE.name
        ball.performClick()
        val slider = windows.views.flatMap { views(it) }.first { it.id == R.id.slider_area }
        // Down at 200, out to 400, back to 100: the drag ends before its start point, which
        // cancels it.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 100f)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
        // Clearing the invalidation flag first means the assertion below sees only the redraw
        // caused by ACTION_UP.
        shadowOf(slider).clearWasInvalidated()
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 100f, 0))
        assertTrue(shadowOf(slider).wasInvalidated())
        // Shown again, a rotation takes it away.
        ball.performClick()
        assertNotNull(window(R.id.slider_area))
        // Flips the orientation from whatever it is now, so the change is real in either starting
        // state.
        service.onConfigurationChanged(Configuration(service.resources.configuration).apply { orientation = if (orientation == Configuration.ORIENTATION_PORTRAIT) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT })
        assertNull(window(R.id.slider_area))

        // Stopping the service takes its windows away.
        AppConfigManager.getInstance().store.area = CaptureMode.BOX.name
        // A fresh crop frame is shown so that destroy has a window to remove.
        ball.performLongClick()
        controller.destroy()
        assertNull(window(R.id.c_area))
    }
}
