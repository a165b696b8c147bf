package com.jalretec.translate.jobs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.media.Image
import android.media.ImageReader
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowImageReader

/** What the system's screen-capture screen hands back when the user allows it: the projection's binder. */
fun captureAllowed(): Intent = Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, object : Binder() {
    override fun queryLocalInterface(descriptor: String): IInterface =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, args ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> true
                Integer.TYPE -> if (method.name == "applyVirtualDisplayFlags") args[0] else 0
                IBinder::class.java -> this
                else -> null
            }
        } as IInterface
})

/**
 * The frames a screen capture reads: what the screen shows, [screen] at the top left on white.
 * (Robolectric draws nothing into a virtual display, so its ImageReader has no pixels of its own.)
 */
@Implements(ImageReader::class)
class ScreenFrames : ShadowImageReader() {
    @RealObject
    private lateinit var reader: ImageReader

    companion object {
        var screen: Bitmap? = null
    }

    @Implementation
    fun acquireNextImage(): Image? {
        val frame = Bitmap.createBitmap(reader.width, reader.height, Bitmap.Config.ARGB_8888)
        frame.eraseColor(Color.WHITE)
        Canvas(frame).drawBitmap(screen ?: return null, 0f, 0f, null)
        val pixels = ByteBuffer.allocate(frame.byteCount).also { frame.copyPixelsToBuffer(it); it.rewind() }
        return object : Image() {
            override fun getFormat() = PixelFormat.RGBA_8888
            override fun getWidth() = frame.width
            override fun getHeight() = frame.height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(object : Plane() {
                override fun getRowStride() = frame.width * 4
                override fun getPixelStride() = 4
                override fun getBuffer() = pixels
            })
            override fun close() {}
        }
    }
}
