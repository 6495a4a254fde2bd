/*
 * Draws itself in onDraw from the checked state that CompoundButton keeps and toggles on click;
 * setClickable(true) lets taps reach that toggle.
 */
package com.sf.framework.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, filled with the back shadow color when checked, and a round
 * thumb at the left (off) or right (on) end. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int backShadowColor = Color.GREEN;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setBackShadowColor(int color) {
        backShadowColor = color;
        // Redraws at once so the new colour shows without a state change.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 × 30 dp, but resolveSize lets an exact or smaller size from the parent win.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? backShadowColor : Color.LTGRAY);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The radius is half the height, so the thumb touches both ends. Example: a 60 px tall
        // view has radius 30, so the thumb sits at x 30 or width − 30 and is drawn with radius 28,
        // leaving a 2 px rim of track.
        float centerX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(centerX, radius, radius - 2, paint);
    }
}
