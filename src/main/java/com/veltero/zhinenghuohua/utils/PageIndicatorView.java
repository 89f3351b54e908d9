/*
 * Builds one 8 dp round dot per page with 4 dp margins, painting the selected dot white and the
 * rest translucent white. initIndicator rebuilds the row and selects page 0, and setSelectedPage
 * repaints every dot.
 */
package com.veltero.zhinenghuohua.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots marking the selected page of a pager.
 */
public class PageIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = Color.WHITE;
    /**
     * The 66 alpha byte over white makes these dots about 40% opaque.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#66FFFFFF");

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initIndicator(int count) {
        // Clearing first lets the indicator be rebuilt for a new page count without leaving old
        // dots behind.
        removeAllViews();
        int size = ScreenUtils.dip2px(getContext(), 8);
        int margin = ScreenUtils.dip2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        setSelectedPage(0);
    }

    public void setSelectedPage(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            // A selected index outside 0 to count-1 leaves every dot unselected.
            oval.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(oval);
        }
    }
}
