package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments, hosted by an activity of type A: inflates getLayoutId(), then runs
 * initView() and initData() once the view exists.
 */
abstract class BaseFragment<A : AttachableActivity> : Fragment(), HandlerHost, BundleReader,
    KeyboardController, InflatedViewProvider, ClickAction {

    private var attachedActivity: A? = null

    override val hostView: View?
        get() = view

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    /** The host activity, null while the fragment is not attached. */
    fun getAttachActivity(): A? = attachedActivity

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedActivity = requireActivity() as A
    }

    override fun onDetach() {
        super.onDetach()
        attachedActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (getLayoutId() > 0) inflater.inflate(getLayoutId(), container, false) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun getBundle(): Bundle? = arguments

    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks()
    }
}
