/*
 * Opens the first back-facing camera, or failing that the first camera listed, once both the
 * preview texture and the CAMERA permission are in place. All camera callbacks run on a private
 * HandlerThread. A repeating preview request feeds the TextureView, and the shutter sends one
 * still request into a JPEG ImageReader that holds a single image. The reader's listener writes
 * the bytes to a cache file and finishes with RESULT_OK and the path. Any failure finishes with
 * RESULT_CANCELED and an error text, and start turns both outcomes into OnCameraListener calls.
 */
package com.jalretec.translate.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import java.io.File
import unnamed.AttachableActivity
import unnamed.PermissionDeniedHandler

/**
 * 拍照：用 Camera2 预览后置摄像头，按下快门把一帧 JPEG 写入文件，交给 OnCameraListener
 */
class Camera2Activity : AppActivity(), TextureView.SurfaceTextureListener {

    companion object {
        private const val INTENT_KEY_OUT_FILE = "file"
        private const val INTENT_KEY_OUT_ERROR = "error"

        fun start(activity: AttachableActivity, listener: OnCameraListener) {
            activity.startActivityForResult(Intent(activity, Camera2Activity::class.java), object : AttachableActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    val path = data?.getStringExtra(INTENT_KEY_OUT_FILE)
                    if (resultCode == RESULT_OK && path != null) {
                        listener.onSelected(File(path))
                    } else {
                        // A back press returns no data, so neither listener method runs.
                        data?.getStringExtra(INTENT_KEY_OUT_ERROR)?.let { listener.onError(it) }
                    }
                }
            })
        }
    }

    interface OnCameraListener {
        fun onSelected(file: File)
        fun onError(msg: String)
    }

    private val textureView: TextureView? by lazy { findViewById(R.id.tv_camera_preview) }
    /**
     * initView starts this thread, and cameraHandler is lazy, so the looper is read only after
     * start. Before start, looper is null and the Handler constructor would throw.
     */
    private val cameraThread = HandlerThread("camera")
    private val cameraHandler by lazy { Handler(cameraThread.looper) }
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    /**
     * Copied into JPEG_ORIENTATION on each shot, so a sensor mounted at 90 degrees gives JPEGs
     * marked with 90. It stays 0 when the camera does not report a value.
     */
    private var sensorOrientation = 0

    override fun getLayoutId(): Int = R.layout.camera2_activity

    override fun isStatusBarEnabled(): Boolean = false

    override fun initView() {
        cameraThread.start()
        // The texture callback is the second trigger for openCamera, after the permission path.
        textureView?.surfaceTextureListener = this
        setOnClickListener(findViewById(R.id.btn_camera_shutter))
    }

    override fun initData() {
        // When permission is already granted, nothing is asked, and the camera opens from onResume
        // or from the texture callback.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // openCamera ignores repeated calls, so opening here and again in onResume does no harm.
        if (hasCameraPermission()) {
            openCamera()
            return
        }
        // 选了“不再询问”时引导去设置页开启（回来后在 onResume 打开相机），否则提示后关闭
        val permanently = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
        object : PermissionDeniedHandler() {}.onPermissionDenied(listOf(Manifest.permission.CAMERA), permanently)
        if (!permanently) finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. openCamera returns early until the texture and the permission are
        // both present, and once the camera has been opened.
        openCamera()
    }

    override fun onClick(view: View) {
        // Shutter presses are ignored until onOpened has stored the device. imageReader is created
        // before openCamera is called, so it is set by then.
        val camera = cameraDevice ?: return
        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        request.addTarget(imageReader!!.surface)
        request.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation)
        // No capture callback is passed; the photo arrives only through the ImageReader listener.
        captureSession?.capture(request.build(), null, cameraHandler)
    }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * 权限和预览画面都就绪后才打开相机，两者谁后到谁来调用
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val texture = textureView?.surfaceTexture ?: return
        // imageReader 在打开前就已建好，用它挡住重复打开
        if (imageReader != null || !hasCameraPermission()) return
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        // Prefers LENS_FACING_BACK and falls back to the first camera listed, so a device with
        // only a front camera still works.
        val cameraId = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: manager.cameraIdList.firstOrNull()
        if (cameraId == null) {
            finishWithError("没有可用的相机")
            return
        }
        val characteristics = manager.getCameraCharacteristics(cameraId)
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // Takes the largest JPEG output size by pixel area; for example, 4000x3000 wins over
        // 3840x2160.
        val size = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
            .getOutputSizes(ImageFormat.JPEG).maxByOrNull { it.width * it.height }!!
        // With maxImages set to 1 and acquireLatestImage, there is one photo in flight at a time,
        // delivered on the camera thread.
        imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 1).apply {
            setOnImageAvailableListener({ reader -> savePhoto(reader) }, cameraHandler)
        }
        // MissingPermission is suppressed because hasCameraPermission was checked above, where
        // lint cannot see it.
        manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                cameraDevice = camera
                // cameraDevice is assigned only here, and that is what enables the shutter.
                startPreview(camera, Surface(texture))
            }

            override fun onDisconnected(camera: CameraDevice) {
                // The device is closed, but the activity stays open.
                camera.close()
            }

            override fun onError(camera: CameraDevice, error: Int) {
                camera.close()
                // Errors arrive on the camera thread, so finishing is moved to the UI thread.
                runOnUiThread { finishWithError("相机打开失败") }
            }
        }, cameraHandler)
    }

    private fun startPreview(camera: CameraDevice, preview: Surface) {
        // Both surfaces are declared when the session is created, because a capture request can
        // only target surfaces the session was configured with.
        camera.createCaptureSession(listOf(preview, imageReader!!.surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                captureSession = session
                val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                request.addTarget(preview)
                // Preview frames go only to the TextureView; the reader receives frames from
                // shutter requests alone.
                session.setRepeatingRequest(request.build(), null, cameraHandler)
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                runOnUiThread { finishWithError("相机预览失败") }
            }
        }, cameraHandler)
    }

    /**
     * 在相机线程把拍到的 JPEG 写入文件，再回到主线程把文件交还给启动方
     */
    private fun savePhoto(reader: ImageReader) {
        // The same file name is used every time, and writeBytes replaces the previous photo.
        val file = File(externalCacheDir ?: cacheDir, "camera_photo.jpg")
        // use closes the Image even when writing fails. A null image ends the method without
        // setting any result.
        val saved = reader.acquireLatestImage()?.use { image ->
            val buffer = image.planes[0].buffer
            // runCatching turns an IO failure into false instead of throwing on the camera thread.
            runCatching { file.writeBytes(ByteArray(buffer.remaining()).also { buffer.get(it) }) }.isSuccess
        } ?: return
        runOnUiThread {
            if (saved) {
                setResult(RESULT_OK, Intent().putExtra(INTENT_KEY_OUT_FILE, file.path))
                finish()
            } else {
                finishWithError("照片保存失败")
            }
        }
    }

    private fun finishWithError(msg: String) {
        setResult(RESULT_CANCELED, Intent().putExtra(INTENT_KEY_OUT_ERROR, msg))
        finish()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        openCamera()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    override fun onDestroy() {
        // quitSafely lets messages already due on the camera thread run before the thread stops.
        captureSession?.close()
        cameraDevice?.close()
        imageReader?.close()
        cameraThread.quitSafely()
        super.onDestroy()
    }
}
