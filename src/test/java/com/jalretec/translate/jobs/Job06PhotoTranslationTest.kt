/*
 * Drives photo translation end to end under Robolectric. The home screen's photo dialog starts the
 * camera or the gallery, and each result opens PhotoCropActivity. Cropping starts
 * PhotoTransActivity, which hands off to PhotoTransResultActivity. Robolectric records activity
 * starts instead of launching them, so each screen is built by hand from the Intent the previous
 * one recorded, and next() reads and checks every hop. settle() follows each setup or click that
 * posts work, because the test advances the main looper itself and network replies arrive on other
 * threads. The run ends by feeding a blank picture through the failure path back to cropping.
 */
package com.jalretec.translate.jobs

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.PhotoCropActivity
import com.jalretec.translate.ui.activity.PhotoTransActivity
import com.jalretec.translate.ui.activity.PhotoTransResultActivity
import com.jalretec.translate.widget.CropImageView
import com.jalretec.translate.widget.PhotoResultView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class Job06PhotoTranslationTest : JobTest() {

    /**
     * A getter, so each use reads the application of the current test's environment rather than
     * one captured when the instance was made.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A few steps of the main looper (a second each) and of the OkHttp threads. */
    private fun settle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(100)
    }

    /** The home screen's photo tab: SelectPhotoDialog. */
    private fun photoDialog(home: HomeActivity): android.app.Dialog {
        // Position 2 of the navigation list is the photo tab. The view holder exists only once the
        // list has been laid out, which setup() has done.
        val nav = home.findViewById<RecyclerView>(R.id.rv_home_navigation)
        nav.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // getLatestDialog returns the most recently shown dialog, so a second call after another
        // click finds the dialog that click opened.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun next(activity: Activity, type: Class<*>): Intent {
        // nextStartedActivity removes the start it returns, so each call consumes one recorded
        // launch. Asking twice for the same launch would see the following start, or null.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    @Test
    fun pickOrTakeAPictureCropTranslateAndShare() {
        // A returning user, logged in, on the home screen.
        val toHome = launchToHome()
        // Sign-in comes before HomeActivity is built, so the home screen starts with the account
        // already in place.
        signIn("13800138006")
        val picture = picture()
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        settle()
        // Drops the starts made while home loaded, so later reads see only the launches this test
        // triggers.
        shadowOf(home).clearNextStartedActivities()

        // Take a picture: Camera2Activity hands its file to the OnCameraListener, which opens cropping.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        photoDialog(home).findViewById<View>(R.id.btn_camera).performClick()
        val camera = shadowOf(home).nextStartedActivityForResult
        // The camera's result is simulated by copying the sample picture into a file and returning
        // its path in the "file" extra. The external cache is used when present, otherwise the
        // internal cache.
        val shot = File(app.externalCacheDir ?: app.cacheDir, "camera_photo.jpg").apply { writeBytes(picture.readBytes()) }
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("file", shot.path))
        val shotCrop = next(home, PhotoCropActivity::class.java)
        assertEquals(shot.path, shotCrop.getStringExtra("path"))
        // Rotate turns the picture a quarter (a rotated bitmap keeps no pixels under Robolectric's legacy graphics: not translated).
        val rotating = Robolectric.buildActivity(PhotoCropActivity::class.java, shotCrop).setup().get()
        settle()
        val shown = rotating.findViewById<CropImageView>(R.id.iv_crop).getChildAt(0) as ImageView
        // Before rotation the shown bitmap is 720 wide. A quarter turn swaps the sides: the width
        // becomes the old height, 400, and the height becomes the old width, 720. So the sample
        // picture is 720 by 400.
        assertEquals(720, shown.drawable.intrinsicWidth)
        rotating.findViewById<View>(R.id.tv_rotate).performClick()
        assertEquals(400, shown.drawable.intrinsicWidth)
        assertEquals(720, shown.drawable.intrinsicHeight)

        // Pick a picture: the gallery hands back its content uri.
        photoDialog(home).findViewById<View>(R.id.btn_photo).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        // The gallery pick goes through a chooser, so only the outer Intent's action is checked.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        val picked = Uri.parse("content://media/external/images/media/6")
        // The content resolver will answer this uri with the picture's bytes, so the crop screen
        // can open the uri even though no media provider exists in the test.
        shadowOf(app.contentResolver).registerInputStream(picked, picture.inputStream())
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        val toCrop = next(home, PhotoCropActivity::class.java)

        // Cropping: full select boxes the whole picture, auto select its text; translate crops it.
        val crop = Robolectric.buildActivity(PhotoCropActivity::class.java, toCrop).setup().get()
        settle()
        crop.findViewById<View>(R.id.tv_fullselect).performClick()
        crop.findViewById<View>(R.id.tv_autoselect).performClick()
        crop.findViewById<View>(R.id.btn_trans).performClick()
        val toTrans = next(crop, PhotoTransActivity::class.java)
        // The translate click both records the start of PhotoTransActivity and finishes the crop
        // screen.
        assertTrue(crop.isFinishing)

        // OCR and translation against the stand-in server, then the result screen.
        val trans = Robolectric.buildActivity(PhotoTransActivity::class.java, toTrans).setup().get()
        // The finish is the signal that OCR and translation have both answered; only after it is
        // the start of the result screen recorded.
        waitFor("OCR and translation") { trans.isFinishing }
        val result = Robolectric.buildActivity(PhotoTransResultActivity::class.java, next(trans, PhotoTransResultActivity::class.java)).setup().get()
        settle()
        val lines = result.findViewById<PhotoResultView>(R.id.image).lines
        // (A Youdao region, the picture's paragraph, is one line of the result.)
        assertTrue(lines.isNotEmpty() && lines.all { it.width > 0 && it.height > 0 })
        // The !! turns a line with no text into a test failure. Joining with spaces lets the next
        // check match phrases that fall on different lines.
        val original = lines.joinToString(" ") { it.texts!! }
        assertTrue(original, original.contains("Hello world") && original.contains("Good morning"))
        // Every line's translation must hold one of the two expected phrases.
        assertTrue(lines.all { it.trans!!.contains("你好") || it.trans!!.contains("早上") })
        val list = result.findViewById<RecyclerView>(R.id.list)
        // The list beside the picture has exactly one row per recognized line.
        assertEquals(lines.size, list.adapter!!.itemCount)
        result.findViewById<View>(R.id.compare).performClick()
        settle()
        // After the compare toggle, the first row's original-text view is GONE.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_original_text).visibility)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        result.findViewById<View>(R.id.copy_originaltxt).performClick()
        // Each copy button replaces the primary clip, so the second check sees only the translated
        // text.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("Good morning"))
        result.findViewById<View>(R.id.copy_transtxt).performClick()
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("早上"))
        // Share: the server makes a Word file of the lines, which goes to the system's share sheet.
        shadowOf(result).clearNextStartedActivities()
        result.findViewById<View>(R.id.btn_share).performClick()
        // peekNextStartedActivity does not consume the start, so the line after it can still read
        // the share Intent.
        waitFor("the Word file") { shadowOf(result).peekNextStartedActivity() != null }
        val share = shadowOf(result).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream uri comes from the app's file provider, whose authority is the package name
        // plus ".provider". Its last segment names the file under filesDir/document.
        assertEquals(app.packageName + ".provider", uri.authority)
        val doc = File(app.filesDir, "document/" + uri.lastPathSegment)
        // A Word .docx file is a zip archive, and zip archives begin with the bytes "PK".
        assertEquals("PK", String(doc.readBytes(), 0, 2))

        // A picture without text fails: back to cropping, with the uncropped picture.
        val blank = File(app.cacheDir, "blank.png").apply {
            // A 200 by 80 bitmap filled with -1, which as an ARGB int is opaque white, gives OCR
            // nothing to find.
            outputStream().use { Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // This crop screen is built straight from a path extra, skipping the gallery.
        val blankCrop = Robolectric.buildActivity(PhotoCropActivity::class.java,
            Intent(app, PhotoCropActivity::class.java).putExtra("path", blank.path)).setup().get()
        settle()
        blankCrop.findViewById<View>(R.id.btn_trans).performClick()
        val failing = Robolectric.buildActivity(PhotoTransActivity::class.java, next(blankCrop, PhotoTransActivity::class.java)).setup().get()
        waitFor("the failed OCR") { failing.isFinishing }
        assertEquals("未识别到文字", ShadowToast.getTextOfLatestToast())
        // Failure sends the user back to PhotoCropActivity with the same path, so the uncropped
        // picture is offered again.
        assertEquals(blank.path, next(failing, PhotoCropActivity::class.java).getStringExtra("path"))
    }
}
