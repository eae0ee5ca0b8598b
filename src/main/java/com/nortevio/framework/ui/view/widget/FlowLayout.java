/*
 * Arranges children in wrapping rows. onMeasure and onLayout apply the same rule: start a new row
 * when the current row is not empty and the next child, with its margins, would pass the inner
 * width. The rows measured are therefore the rows laid out. The layout-params overrides make every
 * child carry MarginLayoutParams, which both passes cast to. addView gives each child without a
 * click listener one that reports its index to the OnItemClick set by setOnItemClick, which is
 * read at click time, so it may be set before or after children are added.
 */
package com.nortevio.framework.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and starts a new row when the next one does not fit, honouring
 * their margins. A tap on a child without a click listener of its own reaches OnItemClick with the
 * child's index.
 */
public class FlowLayout extends ViewGroup {
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onClick(int position, View v);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Only children without a listener when added get one; a listener set on the child later
        // replaces this one.
        if (!child.hasOnClickListeners()) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOfChild is read at click time, so the index follows earlier removals;
                    // with no OnItemClick set, the tap does nothing.
                    if (onItemClick != null) onItemClick.onClick(indexOfChild(v), v);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED imposes no limit, so every child goes on one row. Otherwise the row width is
        // the spec size less horizontal padding: 320 with 10 padding on each side gives 300.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are measured against the full parent spec with nothing marked as used, so a
            // single child may take the whole inner width; padding and margins are subtracted
            // inside measureChildWithMargins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = params.leftMargin + child.getMeasuredWidth() + params.rightMargin;
            int childHeight = params.topMargin + child.getMeasuredHeight() + params.bottomMargin;
            // With maxWidth 300 and children 120 wide each, the third child makes 360, so it
            // starts row two, giving rows of 240 and 120. The lineWidth > 0 test puts a child
            // wider than the row on a row of its own and never leaves an empty row.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // Width ends as the widest row, and height as the sum of row heights once the last row
            // is added below.
            width = Math.max(width, lineWidth);
        }
        height += lineHeight;
        // resolveSize caps the wanted size under AT_MOST and takes the spec size under EXACTLY.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // In the view's own coordinates, the right edge of the space children may use.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = params.leftMargin + child.getMeasuredWidth() + params.rightMargin;
            // Same wrap rule as onMeasure: x > paddingLeft stands for lineWidth > 0, so both
            // passes break rows at the same children.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + params.leftMargin, top = y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            // Row height includes vertical margins, so the next row starts below the tallest
            // child's bottom margin.
            lineHeight = Math.max(lineHeight, params.topMargin + child.getMeasuredHeight() + params.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returning false for other params makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams) when a child is added, which keeps the MarginLayoutParams
     * casts valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
