/*
 * Shrinks ViewPager pages toward half size as they move off center, leaving the centered page at
 * full size.
 */
package com.veltero.zhinenghuohua.home.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // Position 0.5 gives 0.5 + 0.5 * 0.5 = 0.75; negative positions always take this value, so
        // a page at -2 gets 0, while positions above 1 are left with their previous scale.
        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        if (position < 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else if (position == 0) {
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
