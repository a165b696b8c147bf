package com.jalretec.translate.jobs

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.StartActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import unnamed.PreferenceUtils

/** Job 1: the first launch, from the launcher to the home screen (prints what that screen shows). */
class FirstLaunchTest : JobTest() {
    override val privacyAccepted = false
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun privacyGuideAndActivationLeadHome() {
        val start = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        click(dialog(), "同意")
        assertTrue(PreferenceUtils.getBoolean(start, "uminit", false))
        waitFor("the guide") { start.findViewById<ViewPager2>(R.id.vp_guide_pager) != null }
        start.findViewById<ViewPager2>(R.id.vp_guide_pager).setCurrentItem(2, false)
        waitFor("the guide's last page") { start.findViewById<View>(R.id.btn_guide_next).isShown }
        start.findViewById<View>(R.id.btn_guide_next).performClick()
        waitFor("the device's activation") { start.isFinishing }
        assertTrue(PreferenceUtils.getString(start, "str_app_sid").startsWith("D"))
        val home = started<HomeActivity>()
        waitFor("the home screen") { texts(home.window.decorView).contains(home.getString(R.string.home_nav_index)) }
        println("HomeActivity shows: " + texts(home.window.decorView))
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { println("over it, a dialog: " + texts(it.window!!.decorView)) }

        // a later launch, with the sid stored, goes straight home
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        waitFor("the second launch") { again.isFinishing }
        started<HomeActivity>()
    }

    @Test
    fun decliningPrivacyClosesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java, launcher).setup().get()
        click(dialog(), "不同意")
        waitFor("the app to close") { start.isFinishing }
        assertFalse(PreferenceUtils.getBoolean(start, "uminit", false))
    }
}
