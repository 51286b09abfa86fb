/*
 * A toggle drawn as a pill with a white knob, green when on and grey when off. A click flips the
 * state before super.performClick notifies the click listener, so the listener already reads the
 * new isOpened value; setOpened changes the state and redraws without notifying anyone.
 */
package com.obnorel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击时先切换状态，再通知点击监听
 */
public class SwitchView extends View {

    private boolean opened;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 by 30 dp, 150 by 90 px at density 3, which resolveSize then fits
        // to the parent's limits.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // A corner radius of half the height makes both ends semicircles.
        float r = h / 2;
        paint.setColor(opened ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob is 2 px smaller than the track's half height, leaving a rim of track colour; it
        // sits at the right end when on and the left when off.
        canvas.drawCircle(opened ? getWidth() - r : r, r, r - 2, paint);
    }
}
