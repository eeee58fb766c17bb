/*
 * Walks GuidePageActivity through its three pages by setting the pager's item directly. At each
 * page it checks that only the matching dot is selected and that the enter button appears only on
 * the last page. Clicking enter clears LocationPrefs' first-run flag, starts LoginActivity and
 * finishes the guide.
 */
package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.util.LocationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide: three pages, the dots follow the page, the enter button on the last marks it seen. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

	private static void assertDot(GuidePageActivity guide, int page) {
		// Dot order matches the page index. For page 1 the expected selections are false, true,
		// false.
		int[] dots = { R.id.dot1, R.id.dot2, R.id.dot3 };
		for (int i = 0; i < dots.length; i++) {
			assertEquals("dot " + i, i == page, guide.findViewById(dots[i]).isSelected());
		}
	}

	@Test
	public void pagesToTheLastThenEnterMarksTheGuideSeenAndOpensLogin() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		View enter = guide.findViewById(R.id.btn_enter);
		assertEquals(3, guide.viewPager.getAdapter().getCount());
		// The pager must have built at least one page view, not just report a count.
		assertTrue(guide.viewPager.getChildCount() > 0);
		assertDot(guide, 0);
		assertEquals(View.GONE, enter.getVisibility());

		guide.viewPager.setCurrentItem(1);
		// Checked straight after setCurrentItem, so the dots must update within that call.
		assertDot(guide, 1);
		assertEquals(View.GONE, enter.getVisibility());
		guide.viewPager.setCurrentItem(2);
		assertDot(guide, 2);
		assertEquals(View.VISIBLE, enter.getVisibility());

		// A new test application starts with fresh prefs, so the flag is still set before the
		// click.
		assertTrue(new LocationPrefs(guide).isFirstIn());
		enter.performClick();
		assertFalse(new LocationPrefs(guide).isFirstIn());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
