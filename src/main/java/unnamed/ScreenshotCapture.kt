/*
 * Grabs one frame of the screen as a Bitmap through MediaProjection. takeScreenshot builds or
 * reuses the projection, the ImageReader and the virtual display. It then polls the reader on the
 * main looper, first after 100 ms and then every 50 ms, with a 4 s timeout. The callback gets
 * either the bitmap or null, and isTaking blocks a second request until then.
 * onConfigurationChanged marks orientation changes so the next capture rebuilds the reader at the
 * new size. By default releaseResource does nothing above API 30, which keeps the projection
 * alive.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.ui.activity.StartActivity
import java.nio.ByteBuffer

/**
 * The service's context is used to get the projection manager and to show dialogs.
 */
class ScreenshotCapture(private val service: Service) {

    /**
     * Built together in initVirtualDisplay and torn down together in releaseResource.
     */
    private var mediaProjection: MediaProjection?                          = null
    private var virtualDisplay: VirtualDisplay?                            = null
    private var imageReader: ImageReader?                                  = null


    /**
     * Set when the orientation differs from the last one seen; initVirtualDisplay reads it when
     * reusing a display.
     */
    private var needsRecreate  = false
    /**
     * Starts undefined, so the first configuration change always counts as an orientation change.
     */
    private var lastOrientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Timeouts in a row. A second one shows a dialog instead of a toast; success, that dialog and
     * releaseResource reset it.
     */
    private var timeoutCount = 0

    interface ScreenshotCallback {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    private var callback: ScreenshotCallback? = null
    /**
     * True from takeScreenshot until success, timeout or a failed setup.
     */
    private var isTaking = false
    /**
     * Main looper, so polling, the timeout and the projection callback all run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable { onTimeout() }
    /**
     * A null result (no new frame yet, no reader, or a copy failure) re-posts the poll after 50 ms
     * until the timeout removes it. Example: a first frame at about 230 ms is found by the poll at
     * about 250 ms.
     */
    private val retryRunnable = object : Runnable {
        override fun run() {
            val bitmap = acquireBitmap()
            if (bitmap == null) {
                Logger.log("screenshot retry take")
                handler.postDelayed(this, 50)
            } else {
                Logger.log("screenshot take success")
                isTaking = false
                timeoutCount = 0
                // Removes the pending timeout before the callback, so a null cannot follow the
                // bitmap.
                removeCallbacks()
                callback?.onBitmapReady(bitmap)
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun initVirtualDisplay(): Boolean {
        try {

            if (virtualDisplay != null) {
                // After an orientation change the reader is rebuilt for the new screen size
                if (needsRecreate) {
                    imageReader?.close()
                    imageReader           = null
                    val width  = ScreenUtils.getScreenWidth()
                    val height = ScreenUtils.getScreenHeight()
                    // Holds up to 2 images at a time.
                    imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
                    virtualDisplay!!.setSurface(imageReader!!.surface)
                    virtualDisplay!!.resize(width, height, ScreenUtils.getDensityDpi())
                }
                return true
            }

            Logger.log("Take ScreenShot")
            // Uses the default skip, so above API 30 this returns early and any old objects are
            // kept.
            releaseResource()
            val mediaProjectionManager = service.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // Uses the stored permission result; if it is null, the !! throws and the catch block
            // handles it.
            mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, AppApplication.mediaProjectionIntent!!)
            if (mediaProjection == null) {
                Logger.log("checkVirtualDisplay -> mediaProjection == null")
                if (AppApplication.mediaProjectionIntent == null)
                    Logger.log("checkVirtualDisplay -> mediaProjectionIntent == null")

                // Offers to open StartActivity; NEW_TASK is needed because the start comes from
                // the application context.
                val dialog = ConfirmDialog(service, true)
                dialog.showTwoButtons(service.getString(R.string.prompt),
                        service.getString(R.string.take_screen_permisson_no),
                        service.getString(R.string.no_open_notification),
                        service.getString(R.string.go_open),
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dialog.dismiss()
                                val intent = Intent(AppApplication.application, StartActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                AppApplication.application.startActivity(intent)
                            }
                        })
                needsRecreate = false
                return false
            }

            val width  = ScreenUtils.getScreenWidth()
            val height = ScreenUtils.getScreenHeight()
            Logger.log("Prepare ImageReader Instance")
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)

            Logger.log("Call CreateVirtualDisplay Method")
            // From API 34 (targetSdk 34) a projection needs a callback before its first display.
            mediaProjection!!.registerCallback(object : MediaProjection.Callback() {}, handler)
            // Auto-mirrors the screen into the reader's surface, with no display callback.
            virtualDisplay = mediaProjection!!.createVirtualDisplay("ScreenShot", width, height, ScreenUtils.getDensityDpi(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader!!.surface, null, null)

            return true
        } catch (ex: Exception) {
            val exMsg = ex.message
            if (exMsg != null && exMsg.contains("FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION")) {
                val dialog = ConfirmDialog(service, true)
                dialog.showTwoButtons(service.getString(R.string.prompt),
                        service.getString(R.string.take_screen_failed_opennotification),
                        service.getString(R.string.no_open_notification),
                        service.getString(R.string.go_open),
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                dialog.dismiss()
                                NotificationHelper.openNotificationSettings(AppApplication.application, true)
                            }
                        })
            }
            Logger.e(ex)
            ToastUtils.show(R.string.take_screen_failed)
            Logger.log("Take Virtual Display Exception, Translation Finish")
            return false
        }
    }

    /**
     * Runs 4 s after a capture starts if no frame came. Example: the first timeout makes the count
     * 1 and shows a toast; the next makes it 2, shows the dialog and resets to 0. Both deliver
     * null.
     */
    private fun onTimeout() {
        Logger.log("screenshot take timeout")
        isTaking = false
        removeCallbacks()
        if (++timeoutCount > 1) {
            val dialog = ConfirmDialog(service, true)
            dialog.showSingleButton(service.getString(R.string.prompt), service.getString(R.string.error_take_screen_timout), service.getString(R.string.iknow))
            timeoutCount = 0
        } else {
            ToastUtils.show(R.string.error_getbimap_timetout)
        }
        callback?.onBitmapReady(null)
    }

    private fun acquireBitmap(): Bitmap? {
        try {
            val reader : ImageReader = imageReader ?: return null
            // acquireNextImage gives null when no new frame has arrived, so the poll tries again.
            val image  : Image       = reader.acquireNextImage() ?: return null
            val planes : Array<out Image.Plane> = image.planes
            val buffer : ByteBuffer  = planes[0].buffer
            val width  : Int         = image.width
            val height : Int         = image.height
            val pixelStride : Int    = planes[0].pixelStride
            val rowStride   : Int    = planes[0].rowStride
            // Rows may be padded, so the buffer is copied into a wider bitmap and then cropped
            val rowPadding  : Int    = rowStride - pixelStride * width
            val bitmap: Bitmap       = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            val result: Bitmap       = Bitmap.createBitmap(bitmap, 0, 0, width, height)
            // Closing the image frees one of the reader's two slots for later frames.
            image.close()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(e)
            return null
        }
    }

    private fun removeCallbacks() {
        handler.removeCallbacks(timeoutRunnable)
        handler.removeCallbacks(retryRunnable)
    }

    /**
     * Only a change in orientation marks the reader for rebuilding; other configuration changes
     * are ignored.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (lastOrientation != newConfig.orientation) {
            needsRecreate   = true
            lastOrientation = newConfig.orientation
        }
    }

    /**
     * With the default argument, above API 30 it returns before doing anything, even removing
     * callbacks; pass false to tear down there. The display is released first, then the projection
     * is stopped, then the reader is closed. Each step is caught on its own so one failure does
     * not skip the rest.
     */
    fun releaseResource(skipOnAndroid12: Boolean = true) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && skipOnAndroid12) {
            Logger.log("android 12 no releaseResource")
            return
        }

        removeCallbacks()
        timeoutCount = 0
        Logger.log("releaseResource called")
        try { virtualDisplay?.release(); virtualDisplay = null } catch (e: Exception) { e.printStackTrace() }
        try { mediaProjection?.stop(); mediaProjection = null }  catch (e: Exception) { e.printStackTrace() }
        try { imageReader?.close(); imageReader = null }         catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Returns false only while a capture is running. A failed setup still returns true, after
     * delivering null to the callback synchronously.
     */
    fun takeScreenshot(callback: ScreenshotCallback): Boolean {
        if (isTaking) {
            Logger.log("screenshot IsTakeing")
            return false
        }
        isTaking       = true
        this.callback  = callback

        if (initVirtualDisplay()) {
            // Clears any stale posts before scheduling this capture's poll and timeout.
            handler.removeCallbacks(timeoutRunnable)
            handler.removeCallbacks(retryRunnable)
            handler.postDelayed(retryRunnable,   100)
            handler.postDelayed(timeoutRunnable, 4000)
        } else {
            Logger.log("screenshot take initVirtualDisplay error")
            callback.onBitmapReady(null)
            isTaking = false
        }
        return true
    }
}
