/*
 * OverScroller adapter whose computeScrollOffset advances the scroller exactly once per call and
 * skips the parent's pending-frame step.
 */
package com.cyvizo.runstar.merchants.im.photo.scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IceCreamScroller extends GingerbreadScroller {

	public IceCreamScroller(Context context) {
		super(context);
	}
	
	@Override
	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}
}
