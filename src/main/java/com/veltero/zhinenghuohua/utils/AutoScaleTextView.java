/*
 * Keeps the text on one line within the view's width by stepping the font size down one pixel at a
 * time. It starts each refit from the size the view was created with. Both size changes and text
 * changes trigger a refit, and the new size is written only when it differs from the current one.
 */
package com.veltero.zhinenghuohua.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Shrinks its text size, never above the size it was created with, so the text fits its width on
 * one line.
 */
public class AutoScaleTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once here, so the size from XML or the theme caps every later refit.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, which makes refitText return early; onSizeChanged
        // refits once the width is known.
        refitText(text.toString(), getWidth());
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (maxTextSize <= 0 || available <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > 1 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
