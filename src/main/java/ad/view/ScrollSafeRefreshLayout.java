/*
 * A SwipeRefreshLayout that stops intercepting once the finger has moved sideways more than the
 * system touch slop plus 60 px from touch-down, so horizontally scrolling children keep the
 * gesture.
 */
package ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScrollSafeRefreshLayout extends SwipeRefreshLayout {

    /**
     * X of the touch-down in this view's coordinates, the base for every later move check.
     */
    public float downX;
    public int touchSlop;

    public ScrollSafeRefreshLayout(Context context) {
        this(context, null);
    }

    public ScrollSafeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动超过阈值时不拦截，交给子视图处理
                if (Math.abs(ev.getX() - downX) > touchSlop + 60) {
                    // Example: with slop 24 the limit is 84, so a move 90 px sideways is not
                    // intercepted; each move is checked again against downX.
                    return false;
                }
        }
        // Down events and small moves go to the normal pull-to-refresh logic.
        return super.onInterceptTouchEvent(ev);
    }
}
