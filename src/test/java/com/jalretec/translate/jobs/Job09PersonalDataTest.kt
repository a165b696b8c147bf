/*
 * Exercises PersonalDataActivity as a signed-in user. The page must first show the uid and the
 * default nickname. Each edit goes to the server and comes back into AccountManager's user info,
 * which the test waits on. The avatar step needs two results delivered by hand: the gallery pick
 * into the page, then ImageCropActivity's own result back into the page. Logout ends the run and
 * clears the account.
 */
package com.jalretec.translate.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.ImageCropActivity
import com.jalretec.translate.ui.activity.PersonalDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class Job09PersonalDataTest : JobTest() {

    @Test
    fun personalData() {
        signIn("13900001111")
        val account = AccountManager.instance
        val page = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        val root = page.window.decorView
        assertTrue(texts(root).containsAll(listOf(account.getUserInfo()!!.uid, "用户1111")))

        // nickname: the name bar opens an input dialog
        page.findViewById<View>(R.id.sb_person_data_name).performClick()
        dialog().findViewById<EditText>(R.id.et_dialog_input).setText("小明同学")
        // dialog() is called again for each step so it returns the dialog showing at that moment.
        dialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        waitFor("the new name") { account.getUserInfo()!!.nickname == "小明同学" }
        assertTrue(texts(root).contains("小明同学"))

        // notify switch: on from the server, a tap turns it off there
        val notify = page.findViewById<Switch>(R.id.checked_notify)
        assertTrue(notify.isChecked)
        notify.performClick()
        // The switch is checked only after the server's answer has updated the account.
        waitFor("notify off") { account.getUserInfo()!!.notifyStatus == 0 }
        assertFalse(notify.isChecked)

        // avatar: the gallery hands back a picture, the crop screen crops it, it is uploaded
        page.findViewById<View>(R.id.fl_person_data_avatar).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))
        val crop = started<ImageCropActivity>()
        crop.findViewById<View>(R.id.tv_image_crop_ok).performClick()
        assertTrue(crop.isFinishing)
        // Robolectric does not pass one activity's result to another, so the crop's result code
        // and Intent are handed to the page here. That delivery starts the upload.
        shadowOf(page).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The safe call and the == true keep a missing URL from failing the wait early; the wait
        // simply keeps going.
        waitFor("the avatar uploaded") { account.getUserInfo()!!.avatarSmallFullUrl?.contains("/files/avatar-") == true }
        assertEquals("修改成功", toast())

        // logout: back to the logged-out state
        page.findViewById<View>(R.id.loginout).performClick()
        assertTrue(page.isFinishing)
        // The logout click finishes the page and clears the login state and the user info.
        assertFalse(account.isLoggedIn())
        assertEquals(null, account.getUserInfo())
    }
}
