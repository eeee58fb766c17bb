/*
 * Runs UpdateChecker from the About screen, with the installed version name set to the one the
 * backend offers. It runs once with the up-to-date tip turned off and once with the defaults.
 * check counts the reply as handled once the checker's progressDialog field is null. Only the
 * second run shows the up-to-date toast.
 */
package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.activity.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check against the version that the backend of stubs/serve offers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	private void check(UpdateChecker checker) {
		checker.checkUpdate();
		// The field is read directly on each poll, so the checker must clear it once the version
		// reply has been processed.
		Host.waitFor("the version reply", () -> checker.progressDialog == null);
	}

	@Test
	public void sameVersionSaysUpToDateOnlyWhenAskedByHand() {
		About screen = Robolectric.buildActivity(About.class).setup().get();
		// the installed version is the one the backend offers
		shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionName = "2.0";

		UpdateChecker atStart = new UpdateChecker(screen);
		atStart.setShowUpToDateTip(false);
		check(atStart);
		// No toast at all, not just a different text, shows the check at start stayed silent.
		assertNull(ShadowToast.getLatestToast());

		check(new UpdateChecker(screen));
		assertEquals("已是最新版本，还是再等等吧！", ShadowToast.getTextOfLatestToast());
	}
}
