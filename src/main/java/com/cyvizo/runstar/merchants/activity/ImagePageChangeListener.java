/*
 * Keeps the pager's counter text in step with the page shown. The scroll callbacks are left empty.
 */
package com.cyvizo.runstar.merchants.activity;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

    final ImagePagerActivity activity;

    ImagePageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages are zero-based and the counter is one-based, so with 5 images the third page shows
        // "3/5".
        activity.counterView.setText((position + 1)
                + "/" + activity.images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
