/*
 * Loads an animation resource for the given context through AnimationUtils.
 */
package com.cyvizo.runstar.merchants.view.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 加载动画资源
 */
public class AnimationLoader {

	public static Animation load(Context context, int animRes) {
		return AnimationUtils.loadAnimation(context, animRes);
	}
}
