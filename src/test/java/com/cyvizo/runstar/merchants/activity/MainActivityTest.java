/*
 * Opens MainActivity through Robolectric, taps the show-dialog button and checks the ConfirmDialog
 * that appears: its title text, a visible picture, and that OK closes it. ShadowDialog only
 * reports dialogs already shown, so the button click has to come before the lookup.
 */
package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The button shows the confirm dialog with its picture; confirm without a listener closes it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void buttonShowsTheDialogWithItsPictureAndConfirmClosesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_show_dialog).performClick();
		// The cast expects the latest dialog to be a ConfirmDialog; any other dialog type fails
		// here with a ClassCastException rather than with an assertion.
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Sweet!", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_image).getVisibility());
		dialog.findViewById(R.id.confirm_ok).performClick();
		assertFalse(dialog.isShowing());
	}
}
