/*
 * Drives a draggable floating ball window: it builds the window from a layout, forwards clicks to
 * a FloatBallListener, and reapplies mode, alpha and size whenever a BallConfigEvent arrives
 * through EventBus. A main-thread Handler holds one pending collapse callback, and interactions
 * with auto-collapse enabled cancel and repost it five seconds ahead. When it fires, the full ball
 * is swapped for a small icon until that icon is tapped. Methods using floatWindow with !! rely on
 * setupFloatWindow having run in init. release() ends the timer and the EventBus registration.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalretec.translate.R
import com.jalretec.translate.busevent.BallConfigEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatBallController(
    private val context: Context,
    private val listener: FloatBallListener
) {

    /**
     * Removing it before each repost keeps at most one collapse pending, so every interaction
     * restarts the five-second countdown.
     */
    private val collapseRunnable: Runnable
    private var handler: Handler = Handler(Looper.getMainLooper())

    private var floatWindow: FloatWindow? = null

    private val rotateAnimation: RotateAnimation

    init {
        // Spins a full turn every 2 seconds around the view's own center, at constant speed and
        // without end.
        rotateAnimation =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)//设置动画
        rotateAnimation.interpolator = LinearInterpolator() //线性插值器
        rotateAnimation.duration = 2000                                    //设置动画时间
        rotateAnimation.repeatCount = Animation.INFINITE                         //设置重复次数
        // The window is styled by the direct onBallStatusChanged call inside setupFloatWindow,
        // because registration comes after it. collapseRunnable is assigned last and is only read
        // by click handlers and methods called after construction.
        setupFloatWindow()
        EventBus.getDefault().register(this)
        collapseRunnable = Runnable { autoCollapse() }
    }

    /**
     * Scales the base dimension by the percent setting; e.g. 120 px at 50 percent gives 60 px,
     * truncated toward zero.
     */
    private fun getBallSize(): Int {
        val size = context.resources.getDimensionPixelSize(R.dimen.floatball_size)
        return (FloatBallSettings.getSizePercent() * size / 100f).toInt()

    }

    /**
     * true hides the static ball and spins auto_ball with the shared endless rotation; false
     * restores the ball and stops the spin.
     */
    fun setAutoRotating(flag: Boolean) {
        val root = floatWindow!!.getContentView()
        if (flag) {
            root.findViewById<View>(R.id.ball)?.visibility = View.GONE
            root.findViewById<View>(R.id.auto_ball)?.visibility = View.VISIBLE
            root.findViewById<View>(R.id.auto_ball)?.startAnimation(rotateAnimation)
        } else {
            root.findViewById<View>(R.id.ball)?.visibility = View.VISIBLE
            root.findViewById<View>(R.id.auto_ball)?.visibility = View.GONE
            root.findViewById<View>(R.id.auto_ball)?.clearAnimation()
        }
    }


    private fun autoCollapse() {
        Logger.log("start Collapse")
        setCollapsed(true)
    }

    private fun setupFloatWindow() {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_float_ball_view, null)

        val ballSize = getBallSize()
        // Starts at the right edge, 70 percent down; e.g. a 60 px ball on a 1080 x 2000 screen
        // starts at (1020, 1400).
        val offsetX = context.resources.displayMetrics.widthPixels - ballSize
        val offsetY = (context.resources.displayMetrics.heightPixels * 0.7f).toInt()

        floatWindow =
            FloatWindow.Builder(context, root).setDraggable(true).setSnapToEdge(true).setPosition(offsetX, offsetY).build()

        floatWindow!!.getContentView().findViewById<RelativeLayout>(R.id.cl_root).setOnClickListener { view -> onBallClick(view) }

        floatWindow!!.getContentView().findViewById<RelativeLayout>(R.id.cl_root).setOnLongClickListener { onBallLongClick(it) }
        floatWindow!!.getContentView().findViewById<ImageView>(R.id.cl_small).setOnClickListener { onSmallClick(it) }
        // Applies the current settings once with an empty event, since no event can reach this
        // object before registration.
        onBallStatusChanged(BallConfigEvent())
    }

    private fun onSmallClick(view: View) {
        setCollapsed(false)
    }

    private fun onBallClick(view: View) {
        if (FloatBallSettings.isAutoCollapse()) {
            handler.removeCallbacks(collapseRunnable)
            handler.postDelayed(collapseRunnable,5000)
        }
        listener.onClick()
    }

    private fun onBallLongClick(view: View): Boolean {
        if (FloatBallSettings.isAutoCollapse()) {
            handler.removeCallbacks(collapseRunnable)
            handler.postDelayed(collapseRunnable,5000)
        }
        // The listener's result goes back to Android's long-click handling, where true marks the
        // press as consumed.
        return listener.onLongClick()
    }

    fun setBallBackground(transparent: Boolean) {
        val root = floatWindow!!.getContentView()
        root.findViewById<View>(R.id.ball)
            ?.setBackgroundResource(if (transparent) R.drawable.float_ball_trans else R.drawable.float_ball)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBallStatusChanged(event: BallConfigEvent) {
        // Runs on the main thread because of ThreadMode.MAIN; the alpha percent maps to 0..1, e.g.
        // 80 gives 0.8.
        floatWindow?.applyMode(FloatBallSettings.getBallMode())
        val fl_ball = floatWindow!!.getContentView().findViewById<FrameLayout>(R.id.fl_ball)
        fl_ball?.alpha = FloatBallSettings.getAlphaPercent() / 100f
        val size = getBallSize()
        val layoutParams = floatWindow!!.getContentView().findViewById<FrameLayout>(R.id.fl_ball)?.layoutParams
        layoutParams?.width = size
        layoutParams?.height = size
        // Reassigning the params makes the view lay out again at the new square size; changing
        // their fields alone does not request a layout.
        floatWindow!!.getContentView().findViewById<FrameLayout>(R.id.fl_ball)?.layoutParams = layoutParams
    }

    fun setCollapsed(collapsed: Boolean) {
        // Collapsing posts no timer; expanding restarts the countdown so the ball folds again
        // after five seconds.
        if (collapsed) {
            val root = floatWindow!!.getContentView()
            root.findViewById<FrameLayout>(R.id.fl_ball)?.visibility = View.GONE
            root.findViewById<ImageView>(R.id.cl_small)?.visibility = View.VISIBLE
            floatWindow!!.updateLayout()
        } else {
            if (FloatBallSettings.isAutoCollapse()) {
                handler.removeCallbacks(collapseRunnable)
                handler.postDelayed(collapseRunnable,5000)
            }
            val root = floatWindow!!.getContentView()
            root.findViewById<FrameLayout>(R.id.fl_ball)?.visibility = View.VISIBLE
            root.findViewById<ImageView>(R.id.cl_small)?.visibility = View.GONE
        }
    }

    /**
     * Unlike setCollapsed(false), this does not change which child is visible.
     */
    fun expand() {
        if (FloatBallSettings.isAutoCollapse()) {
            handler.removeCallbacks(collapseRunnable)
            handler.postDelayed(collapseRunnable,5000)
        }
        floatWindow?.show()
    }


    fun adjustPosition() {
        // Any exception here, such as a missing window, leaves the position unchanged.
        try {
            // Example: a screen height of 2000 and a cl_root height of 150 give a limit of 1800. A
            // ball at y 1850 moves to y 1400, at x 0 if it is on the left edge and at screen width
            // otherwise.
            val sh: Int = context.resources.displayMetrics.heightPixels
            val currentY: Int = floatWindow!!.getPositionY()

            // Move the ball back up when it sits too low, keeping the side it is on
            if (currentY > sh - floatWindow!!.getContentView().findViewById<RelativeLayout>(R.id.cl_root).getHeight() - 50) {

                floatWindow?.let {
                    it.moveTo(if (it.getPositionX() == 0) 0 else ScreenUtils.getScreenWidth(), (sh * 0.7f).toInt())
                }
            }
        } catch (e: Exception) {
        }
    }

    fun hide() {
        floatWindow?.hide()
    }

    fun show() {
        floatWindow?.show()
    }

    /**
     * Cancels the pending collapse and stops delivery of BallConfigEvent; the window itself is
     * left as it is.
     */
    fun release() {
        handler.removeCallbacks(collapseRunnable)
        EventBus.getDefault().unregister(this)
    }

    interface FloatBallListener {
        fun onClick()
        fun onLongClick(): Boolean
    }
}
