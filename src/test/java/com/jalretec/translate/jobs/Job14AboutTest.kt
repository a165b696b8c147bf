/*
 * Opens the about screen and expects exactly its title and the app name as visible text, in layout
 * order. It then taps the title bar's first child and expects the activity to finish.
 */
package com.jalretec.translate.jobs

import com.hjq.bar.TitleBar
import com.jalretec.translate.ui.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class Job14AboutTest : JobTest() {

    @Test
    fun aboutShowsTheAppAndGoesBack() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(listOf("关于我们", "屏幕翻译"), texts(about.window.decorView))
        val bar = about.getTitleBar() as TitleBar
        bar.getChildAt(0).performClick()
        assertTrue(about.isFinishing)
    }
}
