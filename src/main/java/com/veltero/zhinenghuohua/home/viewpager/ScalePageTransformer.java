/*
 * Scales each ViewPager page by its distance from the center slot: the centered page is drawn at
 * MAX_SCALE and pages one or more slots away shrink to MIN_SCALE.
 */
package com.veltero.zhinenghuohua.home.viewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer{
    public static final float MAX_SCALE = 1f;
    public static final float MIN_SCALE = 0.4f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // Clamping first keeps tempScale in 0..1, so the scale stays between 0.4 and 1; position
        // 0.5 gives tempScale 0.5 and scale 0.4 + 0.5 * 0.6 = 0.7.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE);
        float scaleValue = MIN_SCALE + tempScale * slope;

        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }
    }
}
