/*
 * Picks a detector by platform level: single-pointer before Eclair, multi-pointer before Froyo,
 * scaling from Froyo on. It then attaches the listener and returns the detector.
 */
package com.cyvizo.runstar.merchants.im.photo.gesture;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
	
	public static GestureDetector create (Context context, OnGestureListener listener) {
		GestureDetector detector;
		int version = Build.VERSION.SDK_INT;
		
	    if (version < Build.VERSION_CODES.ECLAIR) {
	        detector = new CupcakeGestureDetector(context);
	    } else if (version < Build.VERSION_CODES.FROYO) {
	        detector = new MultiPointerGestureDetector(context);
	    } else {
	        detector = new ScalingGestureDetector(context);
	    }
	    
	    detector.setOnGestureListener(listener);
	    return detector;
	}
}
