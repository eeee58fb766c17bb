package com.cyvizo.runstar.merchants.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyvizo.runstar.merchants.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every view class the layouts name exists and inflates: each layout of R.layout, in a parent. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflatesWithItsViews() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = activity.getLayoutInflater();
		for (Field layout : R.layout.class.getFields()) {
			FrameLayout parent = new FrameLayout(activity);
			try {
				// attached, so that the <merge> layouts inflate as well
				inflater.inflate(layout.getInt(null), parent, true);
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + layout.getName(), e);
			}
			assertTrue(layout.getName(), parent.getChildCount() > 0);
		}
	}
}
