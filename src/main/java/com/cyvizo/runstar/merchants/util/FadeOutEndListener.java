/*
 * Animation end callback that sets the stored view to GONE, so the faded view also stops taking
 * layout space; CrossFadeEndListener reuses it unchanged.
 */
package com.cyvizo.runstar.merchants.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Hides the faded-out view (GONE) when its animation ends.
 */
class FadeOutEndListener extends AnimatorListenerAdapter {
    final View view;

    FadeOutEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
