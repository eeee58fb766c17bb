/*
 * Drives a DelSlideListView with synthetic touch events and checks the horizontal scroll offset of
 * its row views. The helper touch sends one event at a row's height, and slide drags leftward
 * across that row. The test checks three things in order: a refused row stays shut, an allowed row
 * opens to the width of its delete button, and the next tap only closes it. A tap after that
 * reaches the single-tap listener.
 */
package com.cyvizo.runstar.merchants.view.deletelistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvizo.runstar.merchants.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sliding a row of the chat list open shows its delete button, as ChatMessageActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class DelSlideListViewTest {
	private DelSlideListView list;

	/**
	 * Builds one event at x and five pixels below the row's top, so it lands on that row. The
	 * event is recycled after dispatch because obtain hands it out from a shared pool.
	 */
	private void touch(int action, float x, View row) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, row.getTop() + 5, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Drags 150 pixels to the left, from 200 to 50, in two moves of 50 and 100 pixels, and lifts
	 * at the final x.
	 */
	private void slide(View row) {
		touch(MotionEvent.ACTION_DOWN, 200, row);
		touch(MotionEvent.ACTION_MOVE, 150, row);
		touch(MotionEvent.ACTION_MOVE, 50, row);
		touch(MotionEvent.ACTION_UP, 50, row);
	}

	@Test
	public void slidingAnAllowedRowOpensItsDeleteButtonAndTheNextTouchClosesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new DelSlideListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.view_adapter_chat_message,
				R.id.chat_contacts_pannel_realname, new String[] { "a", "b" }));
		// A one-element array, so the lambda below can count taps; a local int could not be
		// changed from inside it.
		int[] taps = new int[1];
		list.setDeleteListioner(new DeleteListener() {
			public boolean canDeleteAt(int position) {
				// Only row 0 may open; the slide over row 1 must leave that row at scrollX 0.
				return position == 0;
			}

			public void onDeleteRequested(Object selectedObject) {
			}
		});
		list.setSingleTapUpListenner(() -> taps[0]++);
		activity.setContentView(list);
		// Runs the pending main-looper work so the rows are laid out before getChildAt and
		// getWidth are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		View second = list.getChildAt(1);
		// An open row must end scrolled by exactly this width. It must not be 0, or the open and
		// closed checks would compare equal.
		int deleteWidth = first.findViewById(R.id.delete_action).getWidth();
		assertTrue(deleteWidth > 0);

		slide(second);
		assertEquals(0, second.getScrollX());
		slide(first);
		assertEquals(deleteWidth, first.getScrollX());
		// With row 0 open, a tap on row 1 closes row 0 and is not passed to the single-tap
		// listener, so taps stays 0.
		touch(MotionEvent.ACTION_DOWN, 100, second);
		touch(MotionEvent.ACTION_UP, 100, second);
		assertEquals(0, first.getScrollX());
		assertEquals(0, taps[0]);

		// No row is open now, so the same tap reaches the listener.
		touch(MotionEvent.ACTION_DOWN, 100, second);
		touch(MotionEvent.ACTION_UP, 100, second);
		assertEquals(1, taps[0]);
	}
}
