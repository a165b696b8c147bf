/*
 * The Builder collects the options. The private constructor turns them into one
 * WindowManager.LayoutParams and wraps the content in a DragLayout, which is the view actually
 * added to the window manager. That params object holds the position: moveTo and dragging change x
 * and y, and updateLayout pushes them to the shown window. show and hide check whether the
 * DragLayout has a parent, so both can be called in any order, any number of times. Snapping reads
 * snapToEdge at release, and applyMode can change it at any time.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown over other apps in its own overlay window (TYPE_APPLICATION_OVERLAY), placed from
 * the top left of the screen. Built hidden: show() adds the window, hide() removes it. A draggable
 * window follows the finger once it moves past the touch slop (a tap still reaches the content's
 * click listeners), and with snap to edge it goes to the nearer side when released.
 */
public class FloatWindow {
    private final WindowManager windowManager;
    private final View contentView;
    private final FrameLayout rootView;
    /**
     * Kept for the window's whole life; changes reach the screen only through addView or
     * updateViewLayout.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean draggable;
    /**
     * Unlike draggable, this can change after build, through applyMode.
     */
    private boolean snapToEdge;

    private FloatWindow(Builder builder) {
        Context context = builder.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        contentView = builder.contentView;
        draggable = builder.draggable;
        snapToEdge = builder.snapToEdge;
        // Android 8.0 and later need TYPE_APPLICATION_OVERLAY for a window over other apps; either
        // type needs the overlay permission, or addView throws.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
        // With the Builder's defaults this gives FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL; the
        // platform treats a window that can't be focused as not touch-modal anyway, so
        // outsideTouchable matters only for a focusable window.
        params.flags = (builder.focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                | (builder.outsideTouchable ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL : 0)
                | (builder.touchable ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        rootView = new DragLayout(context);
        // The content gets the window's width and height, so a MATCH_PARENT width, as in
        // FloatTipsWindow, fills the window.
        rootView.addView(contentView, new FrameLayout.LayoutParams(builder.width, builder.height));
    }

    /** The status bar's height in pixels, 0 where the system has none. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the dimension up in the framework's resources, not the app's.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public View getContentView() {
        return contentView;
    }

    public int getPositionX() {
        return params.x;
    }

    public int getPositionY() {
        return params.y;
    }

    public void show() {
        // Adding a view that already has a parent would throw, so a second show does nothing.
        if (rootView.getParent() == null) {
            windowManager.addView(rootView, params);
        }
    }

    public void hide() {
        if (rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
    }

    /** Lays the shown window out again, after a move or a change of its content's size. */
    public void updateLayout() {
        // While the window is hidden, changes to params are kept and take effect at the next show.
        if (rootView.getParent() != null) {
            windowManager.updateViewLayout(rootView, params);
        }
    }

    public void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        updateLayout();
    }

    /** The float ball's edge mode: 0 leaves it where it is dropped, any other value docks it to the nearer side. */
    public void applyMode(int mode) {
        // Takes effect at the next release; the window doesn't move now.
        snapToEdge = mode != 0;
    }

    private void snap() {
        int screenWidth = contentView.getResources().getDisplayMetrics().widthPixels;
        // Compares the window's centre with the screen's. On a screen 1080 px wide with a 100 px
        // window, x 400 (centre 450) snaps to 0 and x 600 (centre 650) snaps to 980; y is kept.
        moveTo(params.x + rootView.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - rootView.getWidth(), params.y);
    }

    private final class DragLayout extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        DragLayout(Context context) {
            super(context);
            // The smallest movement, in pixels, that counts as a drag.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Once a move passes the slop this returns true, so the content gets a cancel and the
            // rest of the gesture comes to onTouchEvent.
            return draggable && drag(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Claims the down event when no child took it, so moves and the release still arrive
            // here when the finger starts on content that isn't clickable.
            return draggable && (drag(event) || event.getAction() == MotionEvent.ACTION_DOWN);
        }

        /** Returns true while the gesture is a drag, so the content gets no click from it. */
        private boolean drag(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Uses raw screen coordinates, because view-relative ones would shift as the
                    // window moves under the finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Both axes must stay under the slop. Once dragging starts, it stays true
                    // until the next down.
                    if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return false;
                    }
                    dragging = true;
                    // Offsets are added to the position at touch down: a start of (100, 200) moved
                    // by (30.7, -12.4) goes to (130, 188), since the cast truncates toward zero.
                    moveTo(startX + (int) dx, startY + (int) dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && snapToEdge) {
                        snap();
                    }
                    // True after a drag, so the release is consumed and the content gets no click.
                    return dragging;
                default:
                    // getAction includes the pointer index, so events from extra fingers land here
                    // and move nothing.
                    return dragging;
            }
        }
    }

    /**
     * Defaults: not draggable, no snapping, touchable, outside touches passed on, not focusable,
     * placed at (0, 0) and sized to wrap its content.
     */
    public static class Builder {
        private final Context context;
        private final View contentView;
        private boolean draggable;
        private boolean snapToEdge;
        private boolean touchable = true;
        private boolean outsideTouchable = true;
        private boolean focusable;
        private int x;
        private int y;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;

        public Builder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setSnapToEdge(boolean snapToEdge) {
            this.snapToEdge = snapToEdge;
            return this;
        }

        /** A window that takes no touches: they go to what lies under it. */
        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        /** Whether touches outside the window reach the windows behind it. */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FloatWindow build() {
            return new FloatWindow(this);
        }
    }
}
