/*
 * Draws thin dividers for a RecyclerView and reserves room for them below each item. The dash_line
 * drawable is always set, and the three-argument constructor adds a solid Paint, so both may paint
 * the same rectangle with the paint on top. onDraw makes three passes over the visible children:
 * right-edge bands between columns, a band along each child's top, and a band below every child
 * except the last visible one. getSpanCount decides which children count as the last column.
 */
package com.sf.framework.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sf.trtms.enterprise.R;

/**
 * 标题: DividerItemDecoration<br>
 * 说明: RecyclerView分割线<br>
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private Paint mPaint;
    private int mDividerSize = 1;

    /**
     * The constructor reads this single theme attribute. The array is public and belongs to each
     * instance.
     */
    public final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * 使用dash_line作为divider
     */
    public DividerItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        // Whatever the theme supplies, the drawable used for drawing is the dash_line resource.
        mDivider = ContextCompat.getDrawable(context, R.drawable.dash_line);
    }

    /**
     * 使用自定义color和大小的divider
     *
     * @param mDividerSize 分割线大小（像素）
     * @param color        分割线颜色
     */
    public DividerItemDecoration(Context context, int mDividerSize, int color) {
        this(context);
        // Runs after this(context), so the dash_line drawable stays set and the paint is added
        // alongside it.
        this.mDividerSize = mDividerSize;
        mPaint = new Paint();
        mPaint.setColor(color);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces any superclass offsets with space at the bottom only, mDividerSize pixels tall
        // (1 by default).
        outRect.set(0, 0, 0, mDividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State s) {
        super.onDraw(c, parent, s);
        drawColumnDividers(c, parent);
        drawHorizontalDividersBetween(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Returns the span count for grid layouts, 1 for plain linear layouts, and -1 for any other
     * manager. GridLayoutManager is tested before LinearLayoutManager because it is a subclass of
     * it.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCount = 1;
        }
        return spanCount;
    }

    private void drawHorizontalDividersBetween(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The band runs from mDividerSize left of the left margin edge to the right margin
            // edge. Its top is the child top plus the top margin.
            int left = child.getLeft() - params.leftMargin - mDividerSize;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() + params.topMargin;
            int bottom = top + mDividerSize;

            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        // Stops one short of childCount, so the last visible child gets no band below it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin - mDividerSize;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerSize;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null)
                c.drawRect(left, top, right, bottom, mPaint);

        }
    }

    private void drawColumnDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 如果是最后一列，则不需要绘制右边
            if (i % getSpanCount(parent) != getSpanCount(parent) - 1) {
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                // The band is mDividerSize wide, starts at the child's right margin edge, and
                // covers its height plus the vertical margins.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDividerSize;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null)
                    c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

}
