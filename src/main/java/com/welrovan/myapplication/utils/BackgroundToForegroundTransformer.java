package com.welrovan.myapplication.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page grows from half size to full size as it comes to the front, and shrinks as it leaves.
 */
public class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = 1f - Math.min(Math.abs(position), 1f) / 2f;
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
