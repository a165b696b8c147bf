/*
 * A vertical LinearLayout that takes part in nested scrolling both as a child and as a parent, but
 * never scrolls its own content. onTouchEvent turns a vertical drag into nested pre-scroll and
 * scroll dispatches to an ancestor, and on lift into a fling. The VelocityTracker is created
 * lazily for a gesture and released by resetTouch. As a parent it accepts vertical nested scrolls
 * from descendants and relays every pre-scroll, scroll and fling call upward through the child
 * helper. Across events it keeps the last touch Y, the active pointer id and the drag flag.
 */
package com.jalretec.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper

/**
 * 具有 竖向 嵌套滑动能力的布局
 */
class NestedLinearLayout @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr:Int = 0,defStyleRes:Int = 0) :
        LinearLayout(context, attrs,defStyleAttr,defStyleRes), NestedScrollingChild, NestedScrollingParent {
    /**
     * Reused output arrays for the dispatch calls; index 1 receives the Y distance the ancestor
     * consumed, or how far this view shifted in the window.
     */
    private val scrollOffset:IntArray
    private val scrollConsumed:IntArray

    private var lastMotionY : Int = 0
    private var isBeingDragged = false
    private var activePointerId = 0
    private val touchSlop: Float
    private var velocityTracker:VelocityTracker? = null
    private val maximumFlingVelocity: Float
    private val minimumFlingVelocity: Float

    private val childHelper : NestedScrollingChildHelper
    private val parentHelper : NestedScrollingParentHelper

    init {
        setWillNotDraw(false)

        scrollOffset = IntArray(2)
        scrollConsumed = IntArray(2)

        childHelper = NestedScrollingChildHelper(this)
        parentHelper = NestedScrollingParentHelper(this)

        // Must come after childHelper is assigned, because this override delegates to it; while
        // disabled, the helper's dispatch calls return false.
        setNestedScrollingEnabled(true)

        touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
        maximumFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity.toFloat()
        minimumFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity.toFloat()

    }


    /**
     * 重置参数
     */
    private fun resetTouch() {
        isBeingDragged = false
        recycleVelocityTracker()
        stopNestedScroll()
    }

    override fun onTouchEvent(ev : MotionEvent) : Boolean{
        // Works on a copy, so offsetLocation shifts for window movement don't alter the caller's
        // event; the copy is recycled before returning.
        val vtev = MotionEvent.obtain(ev)
        initVelocityTracker()


        when( vtev.actionMasked ) {
            MotionEvent.ACTION_DOWN ->{
                velocityTracker?.addMovement(ev)
                lastMotionY = vtev.y.toInt()
                activePointerId = vtev.getPointerId(0)
                // Starts the nested scroll at touch down, so a cooperating ancestor is found
                // before the first move.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)

            }

            MotionEvent.ACTION_POINTER_DOWN ->{
                val index = vtev.actionIndex
                lastMotionY = vtev.getY(index).toInt()
                activePointerId = vtev.getPointerId(index)
            }

            MotionEvent.ACTION_MOVE ->{
                val activePointerIndex = vtev.findPointerIndex(activePointerId)
                if( activePointerIndex != -1 ) {


                    val y = vtev.getY(activePointerIndex).toInt()
                    // A positive dy means the finger moved up; for example, last 500 and now 480
                    // gives dy 20.
                    var dy = lastMotionY - y
                    // The ancestor gets first claim. If it consumes 12 of 20, dy becomes 8, and
                    // the copy is shifted by how far this view moved in the window.
                    if( dispatchNestedPreScroll(0 , dy , scrollConsumed , scrollOffset) ) {
                        dy -= scrollConsumed[1]
                        vtev.offsetLocation(0f , scrollOffset[1].toFloat())
                    }

                    //判断是否执行拖动
                    if( !isBeingDragged && Math.abs(lastMotionY - y) > touchSlop ) {
                        parent?.requestDisallowInterceptTouchEvent( true )

                        isBeingDragged = true
                        // Removes the slop once, so scrolling starts from the threshold instead of
                        // jumping: dy 30 with slop 8 becomes 22, and dy -30 becomes -22.
                        if( dy > 0 ) {
                            dy -= touchSlop.toInt()
                        }else { dy += touchSlop.toInt() }

                    }

                    if( isBeingDragged ) {
                        velocityTracker?.addMovement(ev)
                        // Stores the new Y minus the window shift from the pre-scroll, so the next
                        // delta is not inflated by this view's own movement.
                        lastMotionY = y - scrollOffset[1]

                        // All of dy is reported as unconsumed, since this view never scrolls
                        // itself; any further window shift is also taken off lastMotionY.
                        if( dispatchNestedScroll(0 , 0 ,0 ,dy , scrollOffset ) ) {
                            lastMotionY -= scrollOffset[1]
                            vtev.offsetLocation(0f,scrollOffset[1].toFloat())
                        }
                    }

                }

            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // A cancel means the gesture was taken away, so only a lift flings.
                if( isBeingDragged && vtev.actionMasked == MotionEvent.ACTION_UP ) {
                    // Units of 1000 give pixels per second, capped at the maximum fling velocity.
                    // The value is negated below so its sign matches dy, where finger-up is
                    // positive.
                    velocityTracker?.computeCurrentVelocity(1000 , maximumFlingVelocity)
                    val initialVelocity = velocityTracker?.getYVelocity(activePointerId)?.toInt()?:0
                    if( Math.abs(initialVelocity) > minimumFlingVelocity ) {
                        flingWithNestedDispatch(-initialVelocity)
                    }
                }
                activePointerId = INVALID_POINTER_ID
                resetTouch()

            }

            MotionEvent.ACTION_POINTER_UP ->{
                onSecondaryPointerUp(vtev)
                // Resyncs lastMotionY from whichever pointer is now active, so the next move
                // doesn't jump by the distance between fingers.
                lastMotionY = vtev.getY( vtev.findPointerIndex(activePointerId)).toInt()

            }
        }

        vtev.recycle()
        return true

    }

    /**
     * Drops the tracker when a descendant claims the gesture; initVelocityTracker makes a fresh
     * one on the next touch event.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if( disallowIntercept ) {
            recycleVelocityTracker()
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        // Accepts any nested scroll with a vertical component; horizontal-only scrolls are
        // refused.
        return (nestedScrollAxes and View.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
        parentHelper.onNestedScrollAccepted(child,target,nestedScrollAxes)
        // Starts its own nested scroll upward, so deltas from the descendant can be relayed to
        // this view's ancestors.
        startNestedScroll(View.SCROLL_AXIS_VERTICAL)
    }

    override fun getNestedScrollAxes(): Int {

        return parentHelper.getNestedScrollAxes()
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Forwards the pre-scroll unchanged; whatever the ancestor takes is written into consumed,
        // and this view consumes nothing itself.
        dispatchNestedPreScroll(dx,dy,consumed,null)
     }

    override fun onStopNestedScroll(target: View) {
        parentHelper.onStopNestedScroll(target)
        stopNestedScroll()
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // Relays the descendant's consumed and unconsumed deltas upward without taking any.
        dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,null)
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return dispatchNestedFling(velocityX,velocityY,consumed)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return dispatchNestedPreFling(velocityX,velocityY)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.setNestedScrollingEnabled(enabled)
    }


    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled()
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        return childHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed,offsetInWindow)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return childHelper.dispatchNestedPreScroll(dx,dy,consumed,offsetInWindow)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX,velocityY,consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX,velocityY)
    }


    private fun flingWithNestedDispatch( velocityY : Int ) {
        // Offers the fling to the ancestor as a pre-fling first; only if that is declined is it
        // sent as a fling marked consumed.
        if( !dispatchNestedPreFling(0f,velocityY.toFloat()) ) {
            dispatchNestedFling(0f,velocityY.toFloat(),true)
        }

    }

    /**
     * 初始化速度追踪器
     */

    private fun initVelocityTracker() {
        if( velocityTracker == null ) { velocityTracker = VelocityTracker.obtain() }
    }

    private fun onSecondaryPointerUp(ev : MotionEvent) {
        // Index of the pointer that went up, extracted from the action bits.
        val pointerIndex = (ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        val pointerId = ev.getPointerId(pointerIndex)

        if( pointerId == activePointerId ) {
            // Chooses another pointer, index 1 if the lifted one was 0 and otherwise 0. The
            // tracker is then cleared so velocity restarts from the new pointer.
            val newIndex = if( pointerIndex == 0 ) { 1 } else{ 0 }
            lastMotionY = ev.getY(newIndex).toInt()
            activePointerId = ev.getPointerId(newIndex)
            velocityTracker?.clear()
        }
    }


    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }


    fun clearScrollState(){ }

    companion object {
        private val INVALID_POINTER_ID = -1
    }
}
