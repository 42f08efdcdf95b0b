/*
 * A FrameLayout that the user drags around inside its parent by changing its translation, and that
 * snaps to the left or right edge when released after a real drag. Both onInterceptTouchEvent and
 * onTouchEvent pass events to handleTouch. On touch-down it saves the current translation. On each
 * move it shifts the view by the raw pointer delta since the previous event, which is kept in
 * lastRawX/lastRawY. On release it measures the total displacement and, past touchSlop, animates
 * translationX through slideTo. Subclasses can override getAttachMargin to keep a gap from the
 * parent's side edges.
 */
package ad.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import d2.util.DensityUtil;

public class DraggableLayout extends FrameLayout {

    /**
     * Holds the last snap animation created by slideTo, so the next touch-down can cancel it
     * instead of fighting it.
     */
    public ObjectAnimator animator;
    /**
     * Set to 10 dp in pixels; a gesture whose down-to-up displacement is at least this counts as a
     * drag and is consumed.
     */
    public final int touchSlop;
    /**
     * Translation at ACTION_DOWN, used on ACTION_UP to measure how far the view really moved.
     */
    public float downTranslationX;
    public float downTranslationY;
    /**
     * Raw screen coordinates of the previous down or move event; ACTION_UP returns before updating
     * them.
     */
    public int lastRawX;
    public int lastRawY;
    /**
     * When false, handleTouch returns false at once, so the view neither moves nor snaps.
     */
    public boolean slideEnabled = true;

    public DraggableLayout(Context context) {
        this(context, null);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = DensityUtil.dipToPx(getContext(), 10);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only on ACTION_UP after a drag, so children still get the down and move
        // events. Once intercepted, the child gets ACTION_CANCEL and its click does not fire.
        if (handleTouch(ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        // Returning true keeps this view as the target for the rest of the gesture when no child
        // took it.
        return true;
    }

    /**
     * 处理触摸事件，如果返回值为 true 表示消费事件
     */
    public final boolean handleTouch(MotionEvent event) {
        if (!slideEnabled) return false;
        View parent = (View) getParent();
        // Raw coordinates are used so the delta does not shift as this view's own translation
        // moves under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果动画在运行，取消动画
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                downTranslationX = getTranslationX();
                downTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                // New translation is the current one plus the pointer delta, e.g. translationX 0,
                // lastRawX 100, x 130 gives 30.
                float translationX = getTranslationX() + x - lastRawX;
                float translationY = getTranslationY() + y - lastRawY;
                // 限制在父窗口中
                if (translationX > parent.getWidth() - getRight() - getAttachMargin() ||
                        translationX < -getLeft() + getAttachMargin()) {
                    // An out-of-range step is dropped, not clamped: with parent width 1000, right
                    // 900 and margin 0, the maximum is 100, so a move to 120 keeps the old value.
                    translationX = getTranslationX();
                }
                // Same vertical rule, without a margin: the bottom may not pass the parent's
                // height and the top may not go above the parent's top.
                if (translationY > parent.getHeight() - getBottom() || -translationY > getTop()) {
                    translationY = getTranslationY();
                }
                setTranslationX(translationX);
                setTranslationY(translationY);
                break;
            case MotionEvent.ACTION_UP:
                float diffX = getTranslationX() - downTranslationX;
                float diffY = getTranslationY() - downTranslationY;
                // Measured from translation, not pointer travel, so moves rejected by the bounds
                // add nothing; e.g. 6 and 8 give a distance of 10.
                double distance = Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
                boolean consume = distance >= touchSlop;
                if (consume) {
                    // 如果布局中心点的x轴位置大于父容器的宽度一半，自动吸附至右侧
                    if (getX() + getWidth() / 2f > parent.getWidth() / 2f) {
                        // Translation that puts the right edge one margin from the parent's right,
                        // e.g. parent 1080, right 300, margin 0 gives 780.
                        int distanceToRight = parent.getWidth() - getRight() - getAttachMargin();
                        slideTo(distanceToRight);
                    } else {
                        //否则自动吸附至左侧
                        slideTo(-getLeft() + getAttachMargin());
                    }
                }
                return consume;
        }
        lastRawX = x;
        lastRawY = y;
        return false;
    }

    /**
     * Animates only translationX, over 300 ms linearly, from its current value to distanceX, which
     * is an absolute translation and not an offset.
     */
    public final void slideTo(int distanceX) {
        // 创建动画
        animator = ObjectAnimator.ofFloat(DraggableLayout.this,
                "translationX", getTranslationX(), distanceX);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Gap in pixels kept from the parent's left and right edges, applied both to the drag bounds
     * and to the snap targets; this class uses 0.
     */
    public int getAttachMargin() {
        return 0;
    }

    /**
     * 设置滑动方式，默认可以拖动
     *
     * @param slideEnable 是否可拖动
     */
    public void setSlideEnable(boolean slideEnable) {
        this.slideEnabled = slideEnable;
    }
}
