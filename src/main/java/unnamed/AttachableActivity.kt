package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import kotlin.random.Random

/**
 * Base of the app's activities: sets the layout of getLayoutId() (none when it is not positive),
 * then runs initView() and initData().
 */
abstract class AttachableActivity : AppCompatActivity(), ActivityContext, HandlerHost, BundleReader,
    KeyboardController, ClickAction {

    /** Callbacks of startActivityForResult(intent, callback), by request code. */
    private val activityCallbacks = SparseArray<OnActivityCallback>()

    override val context: Context
        get() = this

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    protected open fun initActivity() {
        initLayout()
        initView()
        initData()
    }

    protected open fun initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
        }
    }

    /** The view that holds the layout. */
    open fun getContentView(): ViewGroup? = findViewById(Window.ID_ANDROID_CONTENT)

    override fun getBundle(): Bundle? = intent.extras

    override fun startActivity(intent: Intent) = super<AppCompatActivity>.startActivity(intent)

    /** Starts an activity whose result goes to the callback instead of onActivityResult. */
    fun startActivityForResult(intent: Intent, callback: OnActivityCallback?) {
        // The framework takes request codes of 16 bits.
        val requestCode = Random.nextInt(0xFFFF)
        callback?.let { activityCallbacks.put(requestCode, it) }
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = activityCallbacks.get(requestCode)
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        activityCallbacks.remove(requestCode)
        callback.onActivityResult(resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks()
    }

    interface OnActivityCallback {
        fun onActivityResult(resultCode: Int, data: Intent?)
    }
}
