/*
 * Slide-to-confirm row: a ViewDragHelper on the inflated move layout lets the user drag a child
 * rightward only. On release the child settles at the content view's right edge if the drag passed
 * moveRatio of this view's width, else back to its starting point. onLayout records both settle
 * targets from the content view's bounds, and computeScroll keeps the settle animation running
 * until it ends. The released listener fires as the rightward settle begins.
 */
package com.dorrenor.widget.slide;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;

import com.dorrenor.widget.R;

public class SlideRightViewFixed extends LinearLayout {
    ViewGroup moveLayout;
    private View contentView;
    private TextView rightMsgView;
    private TextView optionView;
    private Point originPoint = new Point();
    private Point rightPoint = new Point();
    private ViewDragHelper dragHelper;
    /**
     * Last unclamped left offset proposed during the drag, possibly negative; onViewReleased
     * compares it with the threshold.
     */
    private int draggedLeft;
    /**
     * Share of this view's width a drag must pass to count as done; at 0.4 on a 500 px view,
     * draggedLeft must exceed 200.
     */
    private float moveRatio = .4f;

    public SlideRightViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.slide_right_child, this);
        moveLayout = findViewById(R.id.move_layout);
        dragHelper = ViewDragHelper.create(moveLayout, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child under the touch can be dragged.
                return true;
            }


            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                draggedLeft = left;
                // Leftward drags stop at 0; no right bound is applied.
                if (left < 0) {
                    left = 0;
                }
                return left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (draggedLeft > (getWidth() * moveRatio)) {
                    // right point dragged
                    dragHelper.settleCapturedViewAt(rightPoint.x, rightPoint.y);
                    invalidate();
                    if (releasedListener != null) {
                        releasedListener.onReleased();
                    }
                } else {
                    // reset capture view
                    dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                    invalidate();
                }
                super.onViewReleased(releasedChild, xvel, yvel);
            }
        });
    }

    @Override public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the settle one step; invalidating while it returns true
        // redraws and calls computeScroll again until the settle ends.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the content view whose bounds onLayout reads; this runs after
        // inflation, so the child lookups find their views.
        contentView = getChildAt(0);
        rightMsgView = findViewById(R.id.tv_right_msg);
        optionView = findViewById(R.id.tv_option);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Settle targets are refreshed on every layout: origin is the content view's top-left
        // corner, the right point its top-right corner.
        originPoint.x = contentView.getLeft();
        originPoint.y = contentView.getTop();
        rightPoint.x = contentView.getRight();
        rightPoint.y = contentView.getTop();
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // Exceptions from the drag helper are swallowed, and returning true keeps this view
        // receiving the rest of the gesture.
        try {
            dragHelper.processTouchEvent(ev);
        } catch (Exception ignored) {}
        return true;
    }

    public void setMoveRatio(float moveRatio) {
        //(0,1)
        if (moveRatio > 0 && moveRatio < 1) {
            this.moveRatio = moveRatio;
        }
    }

    private OnReleasedListener releasedListener;

    public interface OnReleasedListener {
        void onReleased();
    }

    public void setOnReleasedListener(OnReleasedListener listener) {
        this.releasedListener = listener;
    }

    public void setOption(String text) {
        // null keeps the current option text.
        if (null != text) {
            optionView.setText(text);
        }
    }

    public void cancelDrag() {
        // Ends any drag or settle animation in progress.
        dragHelper.abort();
    }

    public void setRightMsg(String msg) {
        // null and empty text both clear and hide the message view; clearRightMsg relies on this.
        if (!TextUtils.isEmpty(msg)) {
            rightMsgView.setText(msg);
            rightMsgView.setVisibility(VISIBLE);
        } else {
            rightMsgView.setText("");
            rightMsgView.setVisibility(GONE);
        }
    }

    public void clearRightMsg() {
        setRightMsg(null);
    }

}
