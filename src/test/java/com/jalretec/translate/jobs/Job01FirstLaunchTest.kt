/*
 * Runs StartActivity's first-launch flow under Robolectric, then a later launch. Declining the
 * privacy dialog finishes the activity and leaves "uminit" unset. Accepting stores it and obtains
 * the device's str_app_sid, and the button on the guide's last page opens HomeActivity.
 * HomeActivity then loads str_qq_kefu and shows an UpgradeDialog. Preferences persist across the
 * activities in one test, so the final launch finds the stored sid and forwards without the guide.
 */
package com.jalretec.translate.jobs

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PreferenceUtils
import unnamed.UpgradeDialog

class Job01FirstLaunchTest : JobTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A launcher intent aimed at StartActivity, built fresh for each launch in the test.
     */
    private val launcher get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app, StartActivity::class.java)

    /** Prints the texts the screen shows, then those of each dialog over it. */
    private fun show(title: String, activity: android.app.Activity) {
        // Only dialogs still showing are printed, each after a [dialog] marker, below the
        // activity's own texts.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { "[dialog]\n" + texts(it.window!!.decorView).joinToString("\n") }
        println("== $title ==\n" + (texts(activity.window.decorView) + dialogs).joinToString("\n"))
    }

    @Test
    fun firstLaunchThenLaterLaunch() {
        // Declining the privacy dialog closes the app.
        val declined = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        show("start screen, first launch", declined)
        // On a first launch the latest dialog is the privacy dialog, and its cancel view is the
        // decline.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.cancel).performClick()
        waitFor("the app to close") { declined.isFinishing }
        assertTrue(!PreferenceUtils.getBoolean(app, "uminit"))

        // Accepting stores "uminit", shows the guide and activates the device.
        val start = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ok).performClick()
        assertTrue(PreferenceUtils.getBoolean(app, "uminit"))
        // The sid arrives only after accepting, so it is polled rather than read at once.
        waitFor("the device's sid") { PreferenceUtils.getString(app, "str_app_sid").isNotEmpty() }
        val pager = start.findViewById<ViewPager2>(R.id.vp_guide_pager)
        // Jumping to the last page is what makes btn_guide_next visible; the wait covers the page
        // change settling.
        pager.currentItem = pager.adapter!!.itemCount - 1
        waitFor("the guide's button") { start.findViewById<TextView>(R.id.btn_guide_next).isShown }
        show("start screen, guide's last page", start)
        start.findViewById<TextView>(R.id.btn_guide_next).performClick()
        val home = shadowOf(start).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(start.isFinishing)

        val homeActivity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        waitFor("the home config and upgrade check") {
            // Both arrive asynchronously after HomeActivity starts: the customer-service id saved
            // to preferences, and the upgrade dialog shown.
            PreferenceUtils.getString(app, "str_qq_kefu").isNotEmpty() && ShadowDialog.getShownDialogs().any { it is UpgradeDialog }
        }
        show("home screen", homeActivity)

        // A later launch with the stored sid goes straight to HomeActivity.
        val later = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        // With uminit and the sid already stored, this launch ends by itself.
        waitFor("the later launch") { later.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
    }
}
