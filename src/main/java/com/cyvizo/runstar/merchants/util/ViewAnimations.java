/*
 * Loads slide animations with a duration chosen by the caller, and runs 500 ms alpha fades on
 * views through NineOldAndroids animators. It switches visibility so a view is shown before it
 * fades in.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvizo.runstar.merchants.R;

public class ViewAnimations {

	/**
	 * duration is in milliseconds and replaces the duration defined in the animation resource.
	 */
	public static Animation loadSlideInAnimation(Context c, int duration) {
		Animation animation = AnimationUtils.loadAnimation(c,
				R.anim.slide_right_in);
		animation.setDuration(duration);
		return animation;
	}

	public static Animation loadSlideOutAnimation(Context c, int duration) {
		Animation animation = AnimationUtils.loadAnimation(c,
				R.anim.slide_left_out);
		animation.setDuration(duration);
		return animation;
	}

	public static void fadeIn(final View viewFadeIn) {
		// A view that is already visible is left alone, even if its alpha is not 1; any other view
		// becomes visible and starts from alpha 0.
		if (viewFadeIn.getVisibility() == View.VISIBLE) {
			return;
		}
		AnimatorSet fadeInAnimation = new AnimatorSet();
		viewFadeIn.setVisibility(View.VISIBLE);
		fadeInAnimation.play(ObjectAnimator.ofFloat(viewFadeIn, "alpha", 0f, 1f));
		fadeInAnimation.setDuration(500).start();
	}

	public static void fadeOut(final View viewFadeOut) {
		// Only GONE counts as hidden here, so an INVISIBLE view still runs the fade; what happens
		// at the end is left to FadeOutEndListener.
		if (viewFadeOut.getVisibility() == View.GONE) {
			return;
		}
		AnimatorSet fadeOutAnimation = new AnimatorSet();
		ObjectAnimator fadeOutObject = ObjectAnimator.ofFloat(viewFadeOut,
				"alpha", 1f, 0f);
		fadeOutAnimation.play(fadeOutObject);
		fadeOutObject.addListener(new FadeOutEndListener(viewFadeOut));
		fadeOutAnimation.setDuration(500).start();
	}

	public static void crossFade(View viewFadeIn, View viewFadeOut) {
		AnimatorSet animation = new AnimatorSet();
		CrossFadeEndListener cfListener = new CrossFadeEndListener(viewFadeOut);
		ObjectAnimator showAnimator = ObjectAnimator.ofFloat(viewFadeIn,
				"alpha", 0f, 1f);
		ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(viewFadeOut,
				"alpha", 1f, 0f);
		// There are three cases: only a view to show, only a view to hide, or both. With both,
		// nothing is animated when viewFadeIn is already visible. With both null, an empty set is
		// started.
		if (viewFadeOut == null && viewFadeIn != null) {
			viewFadeIn.setVisibility(View.VISIBLE);
			animation.play(showAnimator);
		}
		if (viewFadeOut != null && viewFadeIn == null) {
			hideAnimator.addListener(cfListener);
			animation.play(hideAnimator);
		}
		if (viewFadeOut != null && viewFadeIn != null) {
			if (viewFadeIn.getVisibility() != View.VISIBLE) {
				viewFadeIn.setVisibility(View.VISIBLE);
				hideAnimator.addListener(cfListener);
				animation.playTogether(hideAnimator, showAnimator);
			}
		}
		animation.setDuration(500).start();
	}
}
