/*
 * Follows HomeActivity's screen-translation start button from logged out to a running FloatService
 * and back. Logged out, it opens LoginActivity. Signed in, a tap fetches trans_config and asks for
 * overlay permission through a dialog and the system's overlay screen. It then asks for screen
 * capture and starts FloatService only after both results. The service is created by hand, since
 * Robolectric records started services without running them. The button's image tracks the
 * service: start, then stop, then start again after the notification's close broadcast.
 */
package com.jalretec.translate.jobs

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import com.jalretec.translate.R
import com.jalretec.translate.floatservice.FloatService
import com.jalretec.translate.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.TranslateSettings

class Job03ScreenTranslationStartTest : JobTest() {

    @Test
    fun startButtonStartsTheFloatBall() {
        val app = RuntimeEnvironment.getApplication()
        // Logged out, the start button goes to login.
        var home = home()
        home.findViewById<View>(R.id.launch_subtitle).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        signIn("13800138001")
        // A fresh HomeActivity is built so the screen reflects the signed-in state.
        home = home()
        val shadow = shadowOf(home)
        val button = home.findViewById<ImageView>(R.id.launch_subtitle)
        home.findViewById<View>(R.id.stop_notification).findViewById<Switch>(R.id.ios_switch).performClick()
        assertEquals(R.drawable.btn_start_trans, shadowOf(button.drawable).createdFromResId)

        // trans_config, then the overlay permission dialog and the system's overlay screen.
        button.performClick()
        // trans_config fills TranslateSettings' app key; both that key and the overlay dialog
        // arrive asynchronously.
        waitFor("trans_config and the overlay dialog") { TranslateSettings.getAppKey().isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_settings).performClick()
        val overlay = shadow.nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.action)
        // Overlays are granted before the result returns, so the activity's check passes and it
        // goes on to the screen-capture request.
        ShadowSettings.setCanDrawOverlays(true)
        shadow.receiveResult(overlay.intent, Activity.RESULT_OK, null)

        // The system's screen-capture screen grants, and FloatService starts.
        val capture = shadow.nextStartedActivityForResult
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        val started = shadowOf(app).nextStartedService
        assertEquals(FloatService::class.java.name, started.component!!.className)
        // startCommand with flags 0 and startId 1 drives onStartCommand as a real start would.
        val controller = Robolectric.buildService(FloatService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TranslateSettings.isFloatServiceShown())
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Windows the service adds are found through the shadow of its window manager; the ball
        // must be among them and shown.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views
        assertTrue(windows.any { it.findViewById<View>(R.id.ball)?.isShown == true })
        assertEquals(R.drawable.btn_stop_trans, shadowOf(button.drawable).createdFromResId)

        // While it runs, the button stops it.
        val running = ActivityManager.RunningServiceInfo().also { it.service = ComponentName(app, FloatService::class.java) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        button.performClick()
        assertEquals(FloatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // The notification's close stops it, and the button shows start again.
        app.sendBroadcast(Intent(FloatService.ACTION_CLOSE))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isStoppedBySelf)
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE)).views.none { it.findViewById<View>(R.id.ball) != null })
        assertEquals(R.drawable.btn_start_trans, shadowOf(button.drawable).createdFromResId)
    }
}
