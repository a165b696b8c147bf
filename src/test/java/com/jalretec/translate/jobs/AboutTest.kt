package com.jalretec.translate.jobs

import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.AboutActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Job 14: the about page shows its title and the app's name. */
class AboutTest : JobTest() {
    @Test
    fun showsTitleAndAppName() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("关于我们", activity.getString(R.string.app_name))))
    }
}
