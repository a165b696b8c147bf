/*
 * Covers the upgrade flow and how DownloadService handles server replies. appUpdate opens the
 * upgrade dialog from the Mine tab and binds a DownloadService built by Robolectric, so the
 * dialog's update button drives it. It records each label the button shows and checks the install
 * Intent and the downloaded archive. It then sets the version.code system property to 2 and checks
 * again. The second test runs the service against its own small HTTP server: a failed response
 * must leave no file, and a response with no length must still produce one.
 */
package com.jalretec.translate.jobs

import android.content.ComponentName
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.http.download.DownloadService
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.DownloadListener
import unnamed.UpgradeDialog

class Job12AppUpdateTest : JobTest() {

    @Test
    fun appUpdate() {
        val app = RuntimeEnvironment.getApplication()
        // the launch's check found the newer version (home() waits for it); the Mine tab's check shows it again
        val home = home()
        click(home.findViewById(R.id.rv_home_navigation), home.getString(R.string.home_nav_me))
        waitFor("the mine tab") { home.findViewById<View>(R.id.menu_upgrade) != null }
        home.findViewById<View>(R.id.menu_upgrade).performClick()
        waitFor("the upgrade dialog") { ShadowDialog.getShownDialogs().any { it is UpgradeDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().last { it is UpgradeDialog && it.isShowing }.window!!.decorView
        // The dialog shows the version name and the release notes as the server sent them.
        assertTrue(texts(dialog).containsAll(listOf("发现新版本：V1.1.0", "1. 翻译更快\n2. 修复已知问题")))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.close).visibility)

        // "update" binds DownloadService (as Android creates it), which downloads with progress, then asks to install
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Robolectric does not create services on bind. Registering this binder for the component
        // makes bindService connect to the instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(null))
        val button = dialog.findViewById<TextView>(R.id.btn_update)
        val shown = mutableListOf<String>()
        // The label changes several times during the download, so every text set is recorded and
        // the progress and done labels can be checked afterwards.
        button.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { shown += s.toString() }
        })
        button.performClick()
        // When the download finishes, the service starts an ACTION_VIEW Intent to install the
        // file.
        waitFor("the install intent") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertTrue(shown.containsAll(listOf("正在下载 100%", "下载完成，开始安装")))
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The apk is saved under the external files dir in "upgrade", named by the uri's last
        // segment. It must be a zip holding the version entry.
        val apk = File(File(app.getExternalFilesDir(null), "upgrade"), install.data!!.lastPathSegment!!)
        assertTrue(ZipFile(apk).use { it.getEntry("assets/version.txt") != null })

        // once the new version is installed, the manual check says it is the latest
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        // With the version code raised to 2, the same check must answer that this is the latest
        // version. The property is cleared afterwards so it cannot leak into other tests.
        System.setProperty("version.code", "2")
        home.findViewById<View>(R.id.menu_upgrade).performClick()
        waitFor("the answer") { toast() == "当前已是最新版本" }
        System.clearProperty("version.code")
    }

    @Test
    fun onlyAWholeSuccessfulBodyBecomesTheApk() {
        // A server of the test's own on loopback: "missing" is not found (with a body), the others
        // answer with no length.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val missing = ex.requestURI.path == "/missing.apk"
            // The length tells the server how to send: 3 matches the 404 body exactly, and 0 sends
            // it chunked with no length.
            ex.sendResponseHeaders(if (missing) 404 else 200, if (missing) 3L else 0L)
            ex.responseBody.use { it.write("apk".toByteArray()) }
        }
        http.start()
        val base = "http://127.0.0.1:${http.address.port}/"
        val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "upgrade")
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // The listener is called from the download's own thread, so events go through a blocking
        // queue. poll waits up to ten seconds for each one.
        val heard = LinkedBlockingQueue<Any>()
        val listener = object : DownloadListener {
            override fun onStart() {}
            override fun onProgress(progress: Int) { heard += progress }
            override fun onSuccess(file: File?) { heard += file!! }
            override fun onFail(msg: String?) { heard += "fail" }
        }
        service.setUrl(base + "missing.apk")
        service.startDownload(listener)
        // For the 404, the first event must be the failure, with no progress before it, and no
        // file may be left behind.
        assertEquals("fail", heard.poll(10, TimeUnit.SECONDS))
        assertFalse(File(dir, "missing.apk").exists())
        service.setUrl(base + "unknown-length.apk")
        service.startDownload(listener)
        // Without a length no progress numbers are reported, so the first event must be the
        // success with the file in the upgrade dir.
        assertEquals(File(dir, "unknown-length.apk"), heard.poll(10, TimeUnit.SECONDS))
        // stop(0) closes the server at once, without waiting for exchanges still open.
        http.stop(0)
    }
}
