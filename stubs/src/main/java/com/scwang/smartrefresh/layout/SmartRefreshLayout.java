// Stand-in for SmartRefreshLayout's SmartRefreshLayout (stubs/: the library is not served by any registry).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.b;
import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A container for page content that reports pull gestures.
 *
 * A FrameLayout around the content. A vertical drag by more than the touch slop, made
 * while the content cannot scroll any further in that direction, fires the listener once:
 * upwards the load-more listener (when load-more is enabled), downwards the refresh listener
 * (when refresh is enabled). Load-more stays running until e(int) ends it, refresh until m().
 * The header and footer are built with the static creators but are not added as children, so
 * they take no space and see no touches.
 */
public class SmartRefreshLayout extends FrameLayout implements h {

    private static b sHeaderCreater;
    private static com.scwang.smartrefresh.layout.a.a sFooterCreater;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private e header;
    private d footer;

    private boolean enableLoadmore = true;
    private boolean enableRefresh = true;
    private com.scwang.smartrefresh.layout.c.a loadmoreListener;
    private com.scwang.smartrefresh.layout.c.c refreshListener;
    private RefreshState state = RefreshState.None;

    // The current gesture: where it started and whether it has already fired a listener.
    private float downY;
    private boolean gestureFired;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Built here whether or not the XML holds a header and never added as a child, while
        // SmartRefreshLayout builds one only when the XML gives none and adds it as a child.
        if (sHeaderCreater != null) {
            header = sHeaderCreater.a(context, this);
        }
        if (sFooterCreater != null) {
            footer = sFooterCreater.a(context, this);
        }
    }

    /**
     * Stores the creator that builds the header of every layout constructed afterwards.
     */
    public static void setDefaultRefreshHeaderCreater(b creater) {
        sHeaderCreater = creater;
    }

    /**
     * Stores the creator that builds the footer of every layout constructed afterwards.
     */
    public static void setDefaultRefreshFooterCreater(com.scwang.smartrefresh.layout.a.a creater) {
        sFooterCreater = creater;
    }

    /**
     * Enables or disables load-more (pull up).
     */
    public void a(boolean enabled) {
        this.enableLoadmore = enabled;
    }

    /**
     * Enables or disables refresh (pull down).
     */
    public void b(boolean enabled) {
        this.enableRefresh = enabled;
    }

    /**
     * Registers the load-more listener.
     */
    public void a(com.scwang.smartrefresh.layout.c.a listener) {
        this.loadmoreListener = listener;
    }

    /**
     * Registers the refresh listener.
     */
    public void a(com.scwang.smartrefresh.layout.c.c listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends refreshing. Does nothing when no refresh is running.
     */
    public void m() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
    }

    /**
     * Ends load-more after the given delay. Does nothing when no load-more is running then.
     */
    public void e(int delayMs) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    setState(RefreshState.None);
                }
            }
        };
        if (delayMs > 0) {
            handler.postDelayed(finish, delayMs);
        } else {
            finish.run();
        }
    }

    /**
     * The ids are ignored, while SmartRefreshLayout resolves them and passes the colours to its
     * header and footer.
     */
    @Override
    public void c(int... colorResIds) {
        // The stand-in header draws nothing, so the colours have no visible effect.
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.a(this, oldState, newState);
        }
    }

    // ---- touch handling ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches every event of the gesture, also those a scrolling child keeps to itself, so a
        // pull that starts once the content has reached its end still fires.
        trackGesture(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Taking a pull away from the content cancels it there.
            float dy = ev.getY() - downY;
            return isLoadmorePull(dy) || isRefreshPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackGesture(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep receiving the gesture only while a pull can do something.
            return enableLoadmore || enableRefresh;
        }
        return true;
    }

    /**
     * Records where a gesture starts and fires the matching listener once per gesture, when the
     * drag from there exceeds the touch slop and the content cannot scroll further that way.
     */
    private void trackGesture(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                gestureFired = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (gestureFired || state != RefreshState.None) {
                    break;
                }
                float dy = ev.getY() - downY;
                // Fires as soon as the drag passes the touch slop, while SmartRefreshLayout starts
                // a refresh only once the header is pulled past its height and released.
                if (isLoadmorePull(dy)) {
                    gestureFired = true;
                    setState(RefreshState.Loading);
                    loadmoreListener.a(this);
                } else if (isRefreshPull(dy)) {
                    gestureFired = true;
                    setState(RefreshState.Refreshing);
                    refreshListener.a_(this);
                }
                break;
            default:
                break;
        }
    }

    private boolean isLoadmorePull(float dy) {
        return dy < -touchSlop && enableLoadmore && loadmoreListener != null && !contentCanScroll(1);
    }

    private boolean isRefreshPull(float dy) {
        return dy > touchSlop && enableRefresh && refreshListener != null && !contentCanScroll(-1);
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Layout params of the layout's children. b is an explicit spinner style (null: none) and a_4
     * is the value a header hands to the kernel.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public SpinnerStyle b;

        public int a_4;

        /**
         * Reads no attributes of its own, so b and a_4 stay null and 0, while SmartRefreshLayout's
         * LayoutParams read their values from the layout attributes.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    }
}
