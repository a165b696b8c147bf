package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows the app's toasts, from any thread, in the style given at init. */
object ToastUtils {

    private lateinit var application: Application
    private var style: BaseStyle? = null
    private var interceptor: ToastInterceptor? = null
    private var debugMode = false
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(application: Application, style: BaseStyle) {
        this.application = application
        this.style = style
    }

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    @JvmStatic
    fun isDebugMode() = debugMode

    @JvmStatic
    fun setInterceptor(interceptor: ToastInterceptor?) {
        this.interceptor = interceptor
    }

    @JvmStatic
    fun show(@StringRes id: Int) = show(application.getText(id))

    /** Empty text shows nothing. */
    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty() || interceptor?.intercept(text) == true) {
            return
        }
        val task = Runnable {
            val toast = Toast.makeText(application, text, Toast.LENGTH_SHORT)
            style?.let { toast.view = it.createView(application).apply { this.text = text } }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else handler.post(task)
    }
}
