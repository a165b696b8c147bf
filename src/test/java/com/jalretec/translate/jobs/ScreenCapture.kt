/*
 * Test helpers for screen capture. screenCaptureGranted builds the result Intent of the system's
 * consent screen, and showOnScreen paints a PNG into the virtual display a capture service made.
 * showOnScreen reads the service's private fields by reflection, so it must run after the service
 * holds its ScreenshotCapture and that capture has created its virtualDisplay.
 */
package com.jalretec.translate.jobs

import android.app.ActivityOptions
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.display.VirtualDisplay
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import unnamed.ScreenshotCapture

/**
 * What the system's screen-capture consent screen hands back when the user agrees: RESULT_OK with
 * the projection token as a binder extra (the system's token; here one that accepts start and stop).
 */
fun screenCaptureGranted(): Intent = Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION",
    object : IMediaProjection.Stub() {
        // Every call is accepted and nothing happens: applyVirtualDisplayFlags passes the flags
        // through, isValid is always true and the task id is -1.
        override fun start(callback: IMediaProjectionCallback) {}
        override fun stop() {}
        override fun canProjectAudio() = false
        override fun canProjectVideo() = true
        override fun canProjectSecureVideo() = false
        override fun applyVirtualDisplayFlags(flags: Int) = flags
        override fun registerCallback(callback: IMediaProjectionCallback) {}
        override fun unregisterCallback(callback: IMediaProjectionCallback) {}
        override fun getLaunchCookie(): ActivityOptions.LaunchCookie? = null
        override fun getTaskId() = -1
        override fun setLaunchCookie(cookie: ActivityOptions.LaunchCookie?) {}
        override fun setTaskId(id: Int) {}
        override fun isValid() = true
        override fun notifyVirtualDisplayCreated(displayId: Int) {}
    }.asBinder())

/**
 * The system's part of a capture: the screen, here this PNG of the test resources, composed into
 * the surface of the virtual display that the service's ScreenshotCapture made.
 */
fun showOnScreen(service: Service, png: String) {
    // Looks only among fields declared on the service's own class whose type is exactly
    // ScreenshotCapture; first() throws if there is none.
    val capture = service.javaClass.declaredFields.first { it.type == ScreenshotCapture::class.java }.apply { isAccessible = true }.get(service)
    val display = ScreenshotCapture::class.java.getDeclaredField("virtualDisplay").apply { isAccessible = true }.get(capture) as VirtualDisplay
    val canvas = display.surface.lockHardwareCanvas()
    canvas.drawBitmap(BitmapFactory.decodeStream(ScreenshotCapture::class.java.getResourceAsStream(png)), 0f, 0f, null)
    // Posting the canvas queues the frame on the surface, so a reader of the display sees the PNG
    // drawn at the top left, unscaled.
    display.surface.unlockCanvasAndPost(canvas)
}
