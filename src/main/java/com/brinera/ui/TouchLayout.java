package com.brinera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Layout that turns finger drags over it into steps: every STEP_DP of horizontal travel is one
 * column step (right +1, left -1) and every STEP_DP of vertical travel one row step (down +1,
 * up -1). Its children only show values, so it takes every touch itself.
 */
public class TouchLayout extends LinearLayout {

    /** Receives the steps of one drag movement; one of the two may be 0. */
    public interface OnStepDone {
        void onStepDone(int colStep, int rowStep);
    }

    private static final int STEP_DP = 40;
    private OnStepDone onStepDone;
    // Position where the steps not yet reported start.
    private float startX, startY;

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStepDone(OnStepDone onStepDone) {
        this.onStepDone = onStepDone;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float step = STEP_DP * getResources().getDisplayMetrics().density;
                int colStep = (int) ((event.getX() - startX) / step);
                int rowStep = (int) ((event.getY() - startY) / step);
                if (colStep != 0 || rowStep != 0) {
                    startX += colStep * step;
                    startY += rowStep * step;
                    if (onStepDone != null)
                        onStepDone.onStepDone(colStep, rowStep);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
