/*
 * Stand-in for com.appyvet.rangebar.RangeBar (material range bar library, not served): a line of
 * ticks from tickStart to tickEnd with two pins. A touch drags the nearer pin to a tick; every
 * change of the ticks or pins reports both pins to the listener.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds two pin indexes over a row of ticks; setting the ticks or dragging a pin moves the pins
 * and reports both to the listener, with each pin's value computed as tickStart plus index times
 * tickInterval.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int tickStart = 0;
    private int tickEnd = 5;
    private int tickInterval = 1;
    private int leftIndex;
    private int rightIndex = 5;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTickInterval(int tickInterval) {
        this.tickInterval = tickInterval;
        resetPins();
    }

    public void setTickStart(int tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public void setTickEnd(int tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    /** Values outside the ticks are taken as the nearest end. */
    public void setRangePinsByValue(int leftPinValue, int rightPinValue) {
        // Clamps pin values that fall outside the ticks, where the library throws an
        // IllegalArgumentException.
        int right = clamp((rightPinValue - tickStart) / tickInterval, 0, lastIndex());
        setPins(clamp((leftPinValue - tickStart) / tickInterval, 0, right), right);
    }

    private int lastIndex() {
        return Math.max(0, (tickEnd - tickStart) / tickInterval);
    }

    private void resetPins() {
        setPins(0, lastIndex());
    }

    private void setPins(int left, int right) {
        leftIndex = left;
        rightIndex = right;
        invalidate();
        // Calls the listener with no null check, so the tick setters throw if no listener is set
        // yet; the library skips the call when no listener is set.
        listener.onRangeChangeListener(this, left, right, String.valueOf(tickStart + left * tickInterval),
                String.valueOf(tickStart + right * tickInterval));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float pinX(int index) {
        float margin = 16 * density;
        return margin + (getWidth() - 2 * margin) * index / Math.max(1, lastIndex());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(pinX(0), y, pinX(lastIndex()), y, paint);
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFF0099CC);
        canvas.drawLine(pinX(leftIndex), y, pinX(rightIndex), y, paint);
        canvas.drawCircle(pinX(leftIndex), y, 8 * density, paint);
        canvas.drawCircle(pinX(rightIndex), y, 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            draggingLeft = Math.abs(x - pinX(leftIndex)) < Math.abs(x - pinX(rightIndex))
                    || (leftIndex == rightIndex && x < pinX(leftIndex));
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int index = Math.round((x - pinX(0)) / (pinX(1) - pinX(0)));
        int left = draggingLeft ? clamp(index, 0, rightIndex) : leftIndex;
        int right = draggingLeft ? rightIndex : clamp(index, leftIndex, lastIndex());
        if (left != leftIndex || right != rightIndex) {
            setPins(left, right);
        }
        return true;
    }
}
