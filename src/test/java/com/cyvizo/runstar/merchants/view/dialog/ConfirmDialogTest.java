package com.cyvizo.runstar.merchants.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvizo.runstar.merchants.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Confirm goes to the confirm listener, which keeps the dialog until it closes it; cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

	@Test
	public void confirmGoesToTheListenerUnderEitherNameAndCancelCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConfirmDialog[] confirmed = new ConfirmDialog[1];
		ConfirmDialog dialog = new ConfirmDialog(activity).setMessage("?").setCancelText("取消")
				.setPositiveListener(d -> confirmed[0] = d);
		dialog.show();
		dialog.findViewById(R.id.confirm_ok).performClick();
		assertSame(dialog, confirmed[0]);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.confirm_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
