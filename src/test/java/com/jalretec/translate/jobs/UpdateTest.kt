package com.jalretec.translate.jobs

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.http.download.DownloadService
import com.jalretec.translate.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.UpgradeDialog

/** Job 12: a newer version on the server opens the upgrade dialog; update downloads it and asks to install. */
class UpdateTest : JobTest() {
    @Test
    fun upgradeDownloadsAndInstalls() {
        privacyAccepted()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, DownloadService::class.java),
            ComponentName(app, DownloadService::class.java), service.onBind(Intent()))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("the upgrade dialog") { ShadowDialog.getShownDialogs().any { it is UpgradeDialog } }
        val dialog = ShadowDialog.getShownDialogs().first { it is UpgradeDialog }
        assertTrue(texts(dialog.window!!.decorView).contains("发现新版本：V1.1.0"))
        dialog.findViewById<TextView>(R.id.btn_update).performClick()
        var install: Intent? = null
        waitFor("the install request") { install = shadowOf(app).nextStartedActivity; install?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals(home.getString(R.string.dialog_upgrade_btn_text_for_starting), dialog.findViewById<TextView>(R.id.btn_update).text)

        // a manual check once the app is the latest
        System.setProperty("version.code", "2")
        try {
            home.checkAppUpdate(false)
            waitFor("the answer") { toast() == home.getString(R.string.app_latest) }
        } finally {
            System.clearProperty("version.code")
        }
    }
}
