package unnamed

import android.view.ViewGroup
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/** An activity's title bar, and its clicks. */
interface TitleBarAction : OnTitleBarListener {

    fun getTitleBar(): TitleBar?

    /** The first TitleBar inside the group, searched depth first. */
    fun obtainTitleBar(group: ViewGroup?): TitleBar? {
        if (group == null) {
            return null
        }
        for (i in 0 until group.childCount) {
            val view = group.getChildAt(i)
            if (view is TitleBar) {
                return view
            }
            if (view is ViewGroup) {
                obtainTitleBar(view)?.let { return it }
            }
        }
        return null
    }
}
