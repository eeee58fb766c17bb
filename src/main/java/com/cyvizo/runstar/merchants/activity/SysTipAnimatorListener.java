/*
 * An animator listener that sets the helper's sysTipView to GONE when the animation it is attached
 * to ends, so the tip no longer takes up layout space.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Hides the system tip view once it has slid out.
 */
class SysTipAnimatorListener extends AnimatorListenerAdapter {
    final BaseContextHelper helper;

    SysTipAnimatorListener(BaseContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        helper.sysTipView.setVisibility(View.GONE);
    }
}
